/*
 * Holds a reflection helper that writes a named field of an object, private fields included.
 */
package net.dorrovel.cloudy.common;

import java.lang.reflect.Field;

import org.apache.log4j.Logger;

/**
 * 反射的公用方法
 */
public final class ReflectUtils {
    private static final Logger LOGGER = Logger.getLogger(ReflectUtils.class);
    /**
     * 给对象的变量赋值，私有变量也可以
     * @param obj 需要赋值的对象
     * @param fieldName 对象的类声明的变量名
     * @param value 需要赋的值
     */
    public static void setValue(Object obj, String fieldName, Object value) {
        try {
            // Looks only at the runtime class itself, so a field inherited from a superclass
            // raises NoSuchFieldException.
            Field field = obj.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(obj, value);
        } catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) {
            // Failures are only logged, so the caller sees no error and the field keeps its old
            // value.
            LOGGER.error(e.getMessage(), e);
        }
    }
}
