/*
 * Shows a Spring application driving BaseDAO over the annotated Book class mapped to the
 * example_book table. main builds a NamedParameterJdbcTemplate from system properties with local
 * defaults and creates the table if absent. It then registers the template in an annotation
 * context, scans and refreshes it, and takes the DAO bean. Finally it runs insert, batchAdd,
 * select, selectOne, update, getCount and delete in turn, printing each result.
 */
import java.util.Arrays;
import java.util.Date;

import net.dorrovel.cloudy.db.simpleORM.anno.FieldMapping;
import net.dorrovel.cloudy.db.simpleORM.anno.FieldMapping.Type;
import net.dorrovel.cloudy.db.simpleORM.anno.TableMapping;
import net.dorrovel.cloudy.db.simpleORM.repository.BaseDAO;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

/**
 * 示例：一个Spring应用如何使用BaseDAO
 * The database comes from the system properties db.url, db.user and db.password.
 */
public class BookExample {
    /**
     * 示例的映射类
     */
    @TableMapping("example_book")
    public static class Book {
        /**
         * Left at 0 on new books; ORMParserTest shows the parser treats 0 as unset, so insert
         * omits the column and auto_increment supplies the id that insert returns.
         */
        @FieldMapping(type = Type.ID)
        private int id;
        /**
         * Maps to the book_title column, while SQL parameters keep the field name.
         */
        @FieldMapping("book_title")
        private String title;
        /**
         * The array is stored joined into the single tags column; with no split given, the
         * annotation's default separator is used.
         */
        @FieldMapping(type = Type.ARRAY)
        private String[] tags;
        @FieldMapping
        private Date published;

        public Book() {
        }

        /**
         * Sets published to the current time and leaves id at 0 for the database to fill.
         */
        public Book(String title, String... tags) {
            this.title = title;
            this.tags = tags;
            this.published = new Date();
        }

        @Override
        public String toString() {
            return "Book[id=" + id + ", title=" + title + ", tags=" + Arrays.toString(tags)
                    + ", published=" + published + "]";
        }
    }

    /**
     * getBean(BaseDAO.class) yields a raw BaseDAO, which is assigned to BaseDAO<Book>.
     */
    @SuppressWarnings("unchecked")
    public static void main(String[] args) {
        NamedParameterJdbcTemplate template = new NamedParameterJdbcTemplate(new DriverManagerDataSource(
                System.getProperty("db.url", "jdbc:mariadb://localhost:3306/test"),
                System.getProperty("db.user", "root"), System.getProperty("db.password", "")));
        // The columns must match the annotations on Book, and the table must exist before any DAO
        // call.
        template.getJdbcOperations().execute("create table if not exists `example_book` ("
                + "`id` int auto_increment primary key, `book_title` varchar(64),"
                + " `tags` varchar(255), `published` datetime)");

        AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext();
        // Registered before refresh, so the template exists when the scanned beans are created.
        context.getBeanFactory().registerSingleton("namedParameterJdbcTemplate", template);
        context.scan("net.dorrovel.cloudy");
        context.refresh();
        // Lookup by type; Spring throws if no BaseDAO bean, or more than one, is found.
        BaseDAO<Book> dao = context.getBean(BaseDAO.class);

        int first = dao.insert(new Book("Dune", "sf", "classic"));
        System.out.println("insert -> id " + first);
        System.out.println("insert -> id " + dao.insert(new Book("Emma", "novel")));
        dao.batchAdd(Arrays.asList(new Book("Ulysses", "novel"), new Book("Solaris", "sf")));
        System.out.println("batchAdd -> 2 books");
        // Only tags is set, so the query's sole condition is tags equal to the joined value "sf":
        // Solaris matches, but Dune's two-tag value does not.
        Book sf = new Book();
        sf.tags = new String[] {"sf"};
        System.out.println("select tags=sf -> " + dao.select(sf, "order by `id`"));

        // With only id set, selectOne and later update and delete match this one row.
        Book book = new Book();
        book.id = first;
        System.out.println("selectOne id " + first + " -> " + dao.selectOne(book));
        // Update writes only set fields, so Dune's tags and published date stay as stored.
        book.title = "Dune Messiah";
        System.out.println("update id " + first + " -> " + dao.update(book) + " row, now "
                + dao.selectOne(book));
        // A fresh Book sets no fields, so there is no condition and every row is counted.
        System.out.println("getCount -> " + dao.getCount(new Book()));
        System.out.println("delete id " + first + " -> " + dao.delete(book) + " row, count now "
                + dao.getCount(new Book()));
        context.close();
    }
}
