package net.dorrovel.cloudy.db.simpleORM.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**对象类 注释
 */

@Target({ ElementType.FIELD, ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
@SuppressWarnings("all")
public @interface TableMapping {
    /**
     * 表格名
     * @return 表格名
     */
    String value() default "";
}
