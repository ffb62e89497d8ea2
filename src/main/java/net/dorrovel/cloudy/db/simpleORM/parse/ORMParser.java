/*
 * Builds SQL text with named placeholders (:fieldName) for insert, update, select, count and
 * delete from a class annotated with TableMapping, and maps JDBC rows back into new instances of
 * that class. The constructor reads the annotations of each private FieldMapping field once per
 * class into the static CACHE. Every other method looks that mapping up by clazz. getValueMap
 * supplies parameter values keyed by Java field name, matching the placeholders. isNullValue
 * decides which fields count as absent, and absent fields are left out of the generated statements
 * unless marked UPDATE_NULL or all values are requested.
 */
package net.dorrovel.cloudy.db.simpleORM.parse;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.dorrovel.cloudy.common.CommonUtils;
import net.dorrovel.cloudy.common.ReflectUtils;
import net.dorrovel.cloudy.db.simpleORM.anno.FieldMapping;
import net.dorrovel.cloudy.db.simpleORM.anno.FieldMapping.Type;
import net.dorrovel.cloudy.db.simpleORM.anno.TableMapping;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.RowMapper;

/**
 * 
 * 对象关系映射
 */

@SuppressWarnings("all")
public class ORMParser<T> {
    private static final Logger LOGGER = Logger.getLogger(ORMParser.class);
    /**
     * 类和对应关系的缓存
     */
    public static final Map<Class<?>, ORMAnno> CACHE = new ConcurrentHashMap<Class<?>, ORMAnno>();

    /**
     * The mapped class; every method reads CACHE with this key, so the constructor must have
     * filled it first.
     */
    private Class<?> clazz;

    /**
     * Constructor
     * @param clazz 需要做映射的类
     */
    @SuppressWarnings("unchecked")
    public ORMParser(Class<?> clazz) {
        this.clazz = clazz;
        // Check-then-put on a concurrent map: two threads constructing parsers for the same class
        // may both parse the annotations, each building an equivalent mapping, and the later put
        // wins.
        if (CACHE.get(clazz) == null) {
            //缓存一下
            TableMapping tableMapping = clazz.getAnnotation(TableMapping.class);
            // A class without TableMapping fails here, before anything is cached for it.
            if (tableMapping == null) {
                throw new RuntimeException("the class [" + clazz + "]'s " + "TableMapping is null");
            }
            ORMAnno ormAnno = new ORMAnno(tableMapping);
            // getDeclaredFields covers only fields declared on clazz itself, not inherited ones,
            // and their order sets the column order of the insert statement.
            Field[] allFields = clazz.getDeclaredFields();
            for (int i = 0; i < allFields.length; i++) {
                // Annotated fields that are not private are ignored entirely.
                if (Modifier.isPrivate(allFields[i].getModifiers()) 
                        && allFields[i].getAnnotation(FieldMapping.class) != null) {
                    Field field = allFields[i];
                    FieldMapping fieldMapping = field.getAnnotation(FieldMapping.class);
                    // The ID field is also added to the general list below, so it takes part in
                    // insert, select and delete; only update excludes it. With several ID fields
                    // the last one seen becomes idField.
                    if (fieldMapping.type() == Type.ID) {
                        ormAnno.setIdField(new FieldAnno(field, fieldMapping));
                    }
                    ormAnno.addFieldMapping(new FieldAnno(field, fieldMapping));
                }
            }
            CACHE.put(clazz, ormAnno);
        }
    }
    /**
     * 获取所有值的map
     * @param t 对象
     * @return Map
     */
    public Map<String, Object> getValueMap(T t) {
        // Uses the default rule, under which absent values are left out unless the field is
        // UPDATE_NULL.
        return this.getValueMap(t, false);
    }
    /**
     * 将一个对象的所有对象以map的形式获取
     * @param t 对象
     * @param isAll 是否null值也拿出来
     * @return Map
     */
    public Map<String, Object> getValueMap(T t, boolean isAll) {
        Map<String, Object> map = new HashMap<String, Object>();
        ORMAnno anno = CACHE.get(clazz);
        for (FieldAnno field : anno.getFieldAnno()) {
            Object value = this.getValue(field.getField(), t);
            // Field.get boxes primitives, so an int field holding 0 arrives as Integer 0, counts
            // as absent and is skipped unless isAll is set or the field is UPDATE_NULL.
            if (isAll || !isNullValue(value) || field.getFieldMapping().type() == Type.UPDATE_NULL) {
                // ARRAY values are stored as one joined string; for example a String[] of "a" and
                // "b" with the default split becomes "a,b".
                if (field.getFieldMapping().type() == Type.ARRAY) {
                    map.put(field.getField().getName(), 
                            CommonUtils.format((String[]) value, field.fieldMapping.split()));
                } else {
                    // Keys are Java field names, not column names, so they match the :fieldName
                    // placeholders of the generated SQL.
                    map.put(field.getField().getName(), value);
                }
            }
        }
        return map;
    }
    /**
     * 判断一个对象的值是否为null
     * @param value 需要判断的对象
     * @return 是null返回true
     */
    public boolean isNullValue(Object value) {
        // Only null, Boolean false and Integer 0 count as absent; a Long, Double or empty String
        // is always treated as present.
        if (value == null) {
            return true;
        }
        if (value instanceof Boolean) {
            return !Boolean.parseBoolean(value.toString());
        } else if (value instanceof Integer) {
            return Integer.parseInt(value.toString()) == 0;
        }
        return false;
    }
    /**
     * 通过反射，生成插入sql
     * @param t 需要插入的对象
     * @param getAll 是否插入null值
     * @return 生成的insert语句
     */
    public String getInsertSql(T t, boolean getAll) {
        ORMAnno ormAnno = CACHE.get(clazz);

        StringBuffer sb = new StringBuffer();
        // Names are wrapped in backticks, and the table name comes from the TableMapping value.
        sb.append("insert into `").append(ormAnno.getTableAnno().value()).append("`\n");
        sb.append("(");
        for (FieldAnno anno : ormAnno.getFieldAnno()) {
            String dbName = anno.getFieldMapping().value();
            // An empty FieldMapping value means the column is named after the field.
            if (dbName.equals("")) {
                dbName = anno.getField().getName();
            }
            // READ_ONLY fields never appear in an insert, whatever their value.
            if (!Type.READ_ONLY.equals(anno.getFieldMapping().type())) {
                if (!this.addInsertColumn(sb, anno, new StringBuilder("`").append(dbName).append("`").toString(), t, getAll)) {
                    continue;
                }
            }
        }
        // Drops the trailing comma left by the last column that was added, if any was.
        if (sb.charAt(sb.length() - 1) == ',') {
            // Removes the trailing comma before the column list is closed.
            sb.delete(sb.lastIndexOf(","), sb.length());
        }
        sb.append(") values(");
        // The second pass applies the same filter as the first, so each placeholder lines up with
        // its column. Example: id=0 and name="x" with getAll false give "insert into `t`\n(`name`)
        // values(:name)".
        for (FieldAnno anno : ormAnno.getFieldAnno()) {
            if (!Type.READ_ONLY.equals(anno.getFieldMapping().type())) {
                if (!this.addInsertColumn(sb, anno, new StringBuilder(":").append(anno.getField().getName()).toString(), t, getAll)) {
                    continue;
                }
            }
        }
        if (sb.charAt(sb.length() - 1) == ',') {
            sb.delete(sb.length() - 1, sb.length());
        }
        sb.append(")");
        return sb.toString();
    }
    /**
     * 获取对象的update语句，以主键作为條件
     * @param t 需要更新的对象
     * @return update语句
     */
    public String getUpdateSql(T t) {
        // Needs a field marked ID, since the where clause is built from idField.
        ORMAnno ormAnno = CACHE.get(clazz);

        StringBuffer sb = new StringBuffer();
        sb.append("update `").append(ormAnno.tableAnno.value()).append("`\n");
        sb.append("set");
        for (FieldAnno anno : ormAnno.getFieldAnno()) {
            // A field is set when it is present or UPDATE_NULL, is not the ID, and is not
            // READ_ONLY.
            if ((anno.getFieldMapping().type() == Type.UPDATE_NULL
                    || !this.isNullValue(this.getValue(anno.getField(), t)))
                    && anno.getFieldMapping().type() != Type.ID
                    && !Type.READ_ONLY.equals(anno.getFieldMapping().type())) {
                sb.append("`").append(this.getColumnName(anno)).append("`=").append(":").append(anno.getField().getName());
                sb.append(" ,");
            }
        }
        // Each assignment ends with " ,", and this removes only the comma. Example: name="x" and
        // age=3 give "set`name`=:name ,`age`=:age \nwhere `id`=:id".
        sb.delete(sb.length() - 1, sb.length());
        sb.append("\n");
        sb.append("where `").append(this.getColumnName(ormAnno.getIdField())).append("`=:")
            .append(ormAnno.getIdField().getField().getName());
        return sb.toString();
    }
    /**
     * 获取select语句，以所有条件作为查询条件
     * @param t 需要查询的条件值
     * @return select语句
     */
    public String getSelectSql(T t) {
        return this.abstractSelectSql(t, "select * ");
    }
    /**
     * 抽象select语句
     * @param t 需要查询的条件值
     * @param prefixSelect 前缀
     * @return 抽象的查询语句
     */
    private String abstractSelectSql(T t, String prefixSelect) {
        ORMAnno ormAnno = CACHE.get(clazz);

        StringBuffer sb = new StringBuffer();
        sb.append(prefixSelect).append("\nfrom `");
        // "where 1=1" lets every condition start with "and", including the first. Every present
        // field, including ID and READ_ONLY ones, becomes an equality condition.
        sb.append(ormAnno.tableAnno.value()).append("`\nwhere 1=1 ");
        for (FieldAnno anno : ormAnno.getFieldAnno()) {
            if (this.isNullValue(this.getValue(anno.getField(), t))) {
                continue;
            }
            sb.append("and `").append(this.getColumnName(anno)).append("`=");
            sb.append(":").append(anno.getField().getName()).append(" ");
        }

        return sb.toString();
    }
    /**
     * 获取select count * 语句，以所有条件作为查询条件
     * @param t 需要查询的条件值
     * @return select语句
     */
    public String getSelectCountSql(T t) {
        // Shares the where clause with getSelectSql, so a count matches exactly the rows that
        // select would return.
        return this.abstractSelectSql(t, "select count(*)");
    }
    /**
     * 获取字段对应的列名
     * @param anno 字段
     * @return 列名，未指定时为字段名
     */
    private String getColumnName(FieldAnno anno) {
        String dbName = anno.getFieldMapping().value();
        if (dbName.equals("")) {
            dbName = anno.getField().getName();
        }
        return dbName;
    }
    /**
     * 获得delete语句
     * @param t 需要删除的对象
     * @return delete语句
     */
    public String getDeleteSql(T t) {
        ORMAnno ormAnno = CACHE.get(clazz);
        StringBuffer sb = new StringBuffer();
        // Conditions come only from present values; when none is present the statement keeps just
        // "where 1=1" and matches every row of the table.
        sb.append("delete from `").append(ormAnno.getTableAnno().value()).append("` where 1=1 \n ");
        for (FieldAnno anno : ormAnno.getFieldAnno()) {
            String dbName = anno.getFieldMapping().value();
            // CommonUtils.isNull treats null or empty as unset, so this has the same fallback as
            // getColumnName.
            if (CommonUtils.isNull(dbName)) {
                dbName = anno.getField().getName();
            }
            if (!this.isNullValue(this.getValue(anno.getField(), t))
                    && !Type.READ_ONLY.equals(anno.getFieldMapping().type())) {
                sb.append(" and `").append(dbName).append("`=:").append(anno.getField().getName());
            }
        }
        return sb.toString();
    }
    /**
     * 判断是否需要添加对应插入的字段
     * @param sb 正在构造的insert语句
     * @param anno 字段的关系
     * @param sth 需要追加的片段
     * @param t 对象的值
     * @param all 是否全部传入
     * @return 是否真的添加
     */
    private boolean addInsertColumn(StringBuffer sb, FieldAnno anno, String sth, T t, boolean all) {
        // A column is skipped only when its value is absent, the field is not UPDATE_NULL and all
        // is false.
        if (this.isNullValue(this.getValue(anno.getField(), t)) && anno.getFieldMapping().type() != FieldMapping.Type.UPDATE_NULL && (!all)) {
            return false;
        }
        sb.append(sth);
        sb.append(",");
        return true;
    }


    /**
     * 获取变量的值
     * @param field 变量
     * @param t 对象值
     * @return 变量对应的值
     */
    private Object getValue(Field field, T t) {
        // Required because only private fields are mapped. On a reflection failure the error is
        // logged and null is returned, which callers then treat as an absent value.
        field.setAccessible(true);
        Object value = null;
        try {
            value = field.get(t);
        } catch (IllegalArgumentException | IllegalAccessException e) {
            LOGGER.error(e.getMessage(), e);
        }
        return value;
    }

    //单个类的缓存
    static class ORMAnno {
        private List<FieldAnno> fieldAnno;
        private TableMapping tableAnno;
        private FieldAnno idField;
        public ORMAnno(TableMapping tableAnno) {
            this.tableAnno = tableAnno;
            fieldAnno = new ArrayList<FieldAnno>();
        }
        public FieldAnno getIdField() {
            return idField;
        }
        public void setIdField(FieldAnno idField) {
            this.idField = idField;
        }
        public void addFieldMapping(FieldAnno anno) {
            fieldAnno.add(anno);
        }
        public List<FieldAnno> getFieldAnno() {
            return fieldAnno;
        }
        public TableMapping getTableAnno() {
            return tableAnno;
        }
    }

    //字段和字段注释的缓存
    static class FieldAnno {
        private Field field;
        private FieldMapping fieldMapping;
        public FieldAnno(Field field, FieldMapping mapping) {
            this.field = field;
            this.fieldMapping = mapping;
        }
        public Field getField() {
            return field;
        }
        public FieldMapping getFieldMapping() {
            return fieldMapping;
        }
    }

    /**
     * 获取对象映射
     * @return RowMapper
     */
    @SuppressWarnings("unchecked")
    public RowMapper<T> getRowMapper() {
        // The mapper reads CACHE each time a row is mapped, using the clazz of this parser.
        return new RowMapper<T>() {
            @SuppressWarnings("unchecked")
            @Override
            public T mapRow(ResultSet rs, int rowNum) throws SQLException {
                ORMAnno ormAnno = CACHE.get(clazz);
                Object obj = null;
                try {
                    // Needs an accessible no-argument constructor. On failure the error is logged
                    // and thrown.
                    obj = clazz.newInstance();
                } catch (InstantiationException | IllegalAccessException e) {
                    LOGGER.error(e.getMessage(), e);
                    throw new RuntimeException(e);
                }
                for (FieldAnno anno : ormAnno.getFieldAnno()) {
                    Field field = anno.getField();
                    Object value = null;
                    // ARRAY is checked before the type tests, so a String[] field is filled by
                    // splitting the column text. String.split treats the separator as a regular
                    // expression and drops trailing empty strings, and a SQL NULL leaves the value
                    // null.
                    if (anno.fieldMapping.type().equals(Type.ARRAY)) {
                        String needSplitString = rs.getString(getColumnName(anno));
                        if (needSplitString != null) {
                            value = needSplitString.split(anno.fieldMapping.split());
                        }
                    } else  if (isString(field)) {
                        value = rs.getString(getColumnName(anno));
                    } else if (isBoolean(field)) {
                        value = rs.getBoolean(getColumnName(anno));
                    } else if (isInt(field)) {
                        value = rs.getInt(getColumnName(anno));
                    } else if (isDate(field)) {
                        value = rs.getTimestamp(getColumnName(anno));
                    } else if (isDouble(field)) {
                        value = rs.getDouble(getColumnName(anno));
                    } else if (isDecimal(field)) {
                        value = rs.getBigDecimal(getColumnName(anno));
                    }
                    // The value is assigned through ReflectUtils using the Java field name.
                    ReflectUtils.setValue(obj, anno.getField().getName(), value);
                }
                return (T) obj;
            }
        };
    }

    private boolean isString(Field field) {
        return field.getType().equals(String.class);
    }

    private boolean isInt(Field field) {
        // Matches both the primitive and the boxed type; the same holds for isBoolean and
        // isDouble.
        if (field.getType().equals(int.class) || field.getType().equals(Integer.class)) {
            return true;
        }
        return false;
    }

    private boolean isBoolean(Field field) {
        if (field.getType().equals(boolean.class) || field.getType().equals(Boolean.class)) {
            return true;
        }
        return false;
    }

    private boolean isDouble(Field field) {
        if (field.getType().equals(double.class) || field.getType().equals(Double.class)) {
            return true;
        }
        return false;
    }

    private boolean isDecimal(Field field) {
        return field.getType().equals(BigDecimal.class);
    }

    private boolean isDate(Field field) {
        // Needs an exact java.util.Date field type; the Timestamp read from the row is a subclass
        // of Date, so it can be assigned to that field.
        return field.getType().equals(Date.class);
    }
}
