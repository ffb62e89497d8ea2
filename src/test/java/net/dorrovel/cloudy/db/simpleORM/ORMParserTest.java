/*
 * Checks the exact SQL text ORMParser builds for Item and the parameter map it fills. Expected
 * strings include every newline and space, so any change to the generated whitespace breaks them.
 * An Item with id, name, amount, tags and a read-only label serves as the common input.
 */
package net.dorrovel.cloudy.db.simpleORM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import net.dorrovel.cloudy.db.simpleORM.parse.ORMParser;

import org.junit.Test;

public class ORMParserTest {
    /**
     * The constructor reads the class's TableMapping; a class without one is refused.
     */
    private final ORMParser<Item> parser = new ORMParser<Item>(Item.class);

    /**
     * Sets label, which is read-only, to show where it is and is not used.
     */
    private Item item() {
        Item item = new Item("a", 2, "x", "y");
        item.setId(5);
        item.setLabel("ignored");
        return item;
    }

    @Test
    public void insertSqlWritesSetColumnsAndUpdateNullButNotReadOnly() {
        // With false, only set fields plus note (UPDATE_NULL, here null) are inserted; label is
        // left out.
        assertEquals("insert into `orm_item`\n(`id`,`item_name`,`amount`,`tags`,`note`) "
                + "values(:id,:name,:amount,:tags,:note)", parser.getInsertSql(item(), false));
        // With true, every field that is not read-only is inserted, whatever its value.
        assertEquals("insert into `orm_item`\n(`id`,`item_name`,`amount`,`active`,`created`,`rate`,"
                + "`price`,`tags`,`note`) values(:id,:name,:amount,:active,:created,:rate,:price,:tags,:note)",
                parser.getInsertSql(new Item(), true));
    }

    @Test
    public void updateSqlSetsAllButIdAndReadOnlyAndKeysOnId() {
        // Sets the set fields and note but never id, which keys the row instead.
        assertEquals("update `orm_item`\nset`item_name`=:name ,`amount`=:amount ,`tags`=:tags ,`note`=:note \n"
                + "where `id`=:id", parser.getUpdateSql(item()));
    }

    @Test
    public void selectCountAndDeleteSqlUseSetFieldsAsConditions() {
        // Select and count conditions include the read-only label; the delete conditions omit both
        // label and note.
        String where = "\nfrom `orm_item`\nwhere 1=1 and `id`=:id and `item_name`=:name and `amount`=:amount "
                + "and `tags`=:tags and `label`=:label ";
        assertEquals("select * " + where, parser.getSelectSql(item()));
        assertEquals("select count(*)" + where, parser.getSelectCountSql(item()));
        assertEquals("delete from `orm_item` where 1=1 \n  and `id`=:id and `item_name`=:name"
                + " and `amount`=:amount and `tags`=:tags", parser.getDeleteSql(item()));
    }

    @Test
    public void falseZeroAndNullAreNoConditions() {
        Item item = new Item();
        item.setActive(false);
        assertEquals("select * \nfrom `orm_item`\nwhere 1=1 ", parser.getSelectSql(item));
        // 0 and false count as unset, but 0.0 and true do not.
        assertTrue(parser.isNullValue(0));
        assertTrue(parser.isNullValue(false));
        assertFalse(parser.isNullValue(true));
        assertFalse(parser.isNullValue(0.0));
    }

    @Test
    public void valueMapIsKeyedByFieldNameAndJoinsArrays() {
        Map<String, Object> map = parser.getValueMap(item());
        assertEquals("a", map.get("name"));
        // Array values are joined with the ";" split.
        assertEquals("x;y", map.get("tags"));
        // note is present although null, while active=false is absent.
        assertTrue(map.containsKey("note"));
        assertFalse(map.containsKey("active"));
        // With true, all 10 mapped fields are present.
        assertEquals(10, parser.getValueMap(new Item("a", 0, "x"), true).size());
    }

    @Test(expected = RuntimeException.class)
    public void classWithoutTableMappingIsRefused() {
        new ORMParser<Object>(Object.class);
    }
}
