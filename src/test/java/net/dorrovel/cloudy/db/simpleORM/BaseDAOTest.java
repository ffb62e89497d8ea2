/*
 * Integration tests that run BaseDAO against a real orm_item table. The shared template is built
 * once and the table created when missing. Before each test the table is emptied and the template
 * is set on this instance's dao, so every test starts from zero rows. Ids are taken from insert
 * results rather than fixed numbers. The tests cover insert ids, batchAdd, field mapping on
 * select, update and delete with extra SQL, and counting.
 */
package net.dorrovel.cloudy.db.simpleORM;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import net.dorrovel.cloudy.db.simpleORM.repository.BaseDAO;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

/**
 * Runs BaseDAO against the database named by the system properties db.url, db.user and
 * db.password.
 */
public class BaseDAOTest {
    private static NamedParameterJdbcTemplate template;
    /**
     * JUnit makes a new instance per test, so each test gets a fresh dao, which needs the setter
     * call in emptyTable.
     */
    private final BaseDAO<Item> dao = new BaseDAO<Item>();

    @BeforeClass
    public static void createTable() {
        template = new NamedParameterJdbcTemplate(new DriverManagerDataSource(
                System.getProperty("db.url", "jdbc:mariadb://localhost:3306/test"),
                System.getProperty("db.user", "root"), System.getProperty("db.password", "")));
        template.getJdbcOperations().execute(Item.CREATE_TABLE);
    }

    @Before
    public void emptyTable() {
        template.getJdbcOperations().execute("delete from `orm_item`");
        dao.setNamedParameterJdbcTemplate(template);
    }

    /**
     * With only id set, selectOne matches on id alone.
     */
    private Item byId(int id) {
        Item example = new Item();
        example.setId(id);
        return dao.selectOne(example);
    }

    @Test
    public void insertStoresTheRowAndReturnsItsId() {
        int id = dao.insert(new Item("a", 2, "x"));
        assertTrue(id > 0);
        assertEquals("a", byId(id).getName());
    }

    @Test
    public void batchAddStoresEveryBean() {
        // An empty list must insert nothing and not fail.
        dao.batchAdd(new ArrayList<Item>());
        assertEquals(0, dao.getCount(new Item()));
        dao.batchAdd(Arrays.asList(new Item("a", 1, "x"), new Item("b", 2, "y")));
        assertEquals(2, dao.getCount(new Item()));
    }

    @Test
    public void selectMapsEveryFieldKind() {
        Item item = new Item("a", 3, "x", "y");
        item.setActive(true);
        // 1700000000000 ms is a whole second, so the value survives a datetime column and getTime
        // compares exactly.
        item.setCreated(new Date(1700000000000L));
        item.setRate(1.5);
        item.setPrice(new BigDecimal("9.90"));
        int id = dao.insert(item);
        dao.insert(new Item("b", 1, "z"));

        // A fresh Item adds no conditions; the extra SQL follows "where 1=1", so only the active
        // row is returned.
        List<Item> rows = dao.select(new Item(), "and `active` order by `id`");
        assertEquals(1, rows.size());
        Item row = rows.get(0);
        assertEquals(id, row.getId());
        assertEquals("a", row.getName());
        assertEquals(3, row.getAmount());
        assertTrue(row.isActive());
        assertEquals(item.getCreated().getTime(), row.getCreated().getTime());
        assertEquals(1.5, row.getRate(), 0);
        assertEquals(new BigDecimal("9.90"), row.getPrice());
        assertArrayEquals(new String[] {"x", "y"}, row.getTags());
        // label is read-only, so it is never written, and the column default 'fixed' comes back.
        assertEquals("fixed", row.getLabel());
        // Amount 0 is no condition, so only the name "b" is matched.
        assertEquals("b", dao.selectOne(new Item("b", 0), "order by `id`").getName());
    }

    @Test
    public void updateSetsFieldsByIdAndHonoursExtraSql() {
        Item item = new Item("a", 2, "x");
        item.setNote("old");
        int id = dao.insert(item);
        Item change = new Item("b", 3);
        change.setId(id);
        change.setLabel("not written");
        // The extra SQL is appended to the id condition and can use the bean's parameters. The
        // first call passes because 2 < 3 and sets amount to 3. The second fails because 3 < 3 is
        // false, so it updates 0 rows.
        assertEquals(1, dao.update(change, "and `amount` < :amount"));
        assertEquals(0, dao.update(change, "and `amount` < :amount"));
        Item row = byId(id);
        assertEquals("b", row.getName());
        // tags is null in change, and null ordinary fields are not written, so "x" stays.
        assertArrayEquals(new String[] {"x"}, row.getTags());
        // note is UPDATE_NULL, so its null is written and clears "old".
        assertNull(row.getNote());
        // label was set on change but is read-only, so the default remains.
        assertEquals("fixed", row.getLabel());
        change.setName("c");
        assertEquals(1, dao.update(change));
        assertEquals("c", byId(id).getName());
    }

    @Test
    public void deleteRemovesMatchingRowsAndHonoursExtraSql() {
        dao.batchAdd(Arrays.asList(new Item("a", 1, "x"), new Item("a", 2, "x"), new Item("b", 1, "x")));
        // "limit 1" removes one of the two "a" rows, and the plain delete then removes the other.
        assertEquals(1, dao.delete(new Item("a", 0), "limit 1"));
        assertEquals(1, dao.delete(new Item("a", 0)));
        assertEquals(1, dao.getCount(new Item()));
        assertEquals("b", dao.selectOne(new Item()).getName());
    }

    @Test
    public void getCountCountsMatchingRows() {
        dao.batchAdd(Arrays.asList(new Item("a", 1, "x"), new Item("a", 2, "x"), new Item("b", 1, "x")));
        // Amount 0 adds no condition, so both "a" rows count: 2.
        assertEquals(2, dao.getCount(new Item("a", 0)));
    }
}
