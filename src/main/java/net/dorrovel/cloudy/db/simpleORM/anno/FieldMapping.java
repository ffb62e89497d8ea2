package net.dorrovel.cloudy.db.simpleORM.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 字段和表格的映射
 */

@Target({ ElementType.FIELD, ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
@SuppressWarnings("all")
public @interface FieldMapping {
    /**
     * return field name
     * @return 字段名称
     */
    String value() default "";
    /**
     * Type
     */
    public enum Type {
        /**
         * 普通
         */
        NORMAL,
        /**
         * 主键
         */
        ID,
        /**
         * 数组，按split拼接后存储
         */
        ARRAY,
        /**
         * 只读
         */
        READ_ONLY,
        /**
         * 即使为null也会更新
         */
        UPDATE_NULL
    }
    /**
     * field type
     * @return 字段类型
     */
    Type type() default Type.NORMAL;
    /**
     * split string
     * @return  split string
     */
    String split() default ",";
}
