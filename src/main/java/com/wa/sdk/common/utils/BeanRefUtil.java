/*
 * Maps an object's own declared instance fields to and from a name-to-value map, using reflection
 * to reach private fields as well.
 */
package com.wa.sdk.common.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads and writes the instance fields of a bean by name.
 */
public final class BeanRefUtil {

    /**
     * Every declared instance field with its value; fields holding null are included.
     */
    public static Map<String, Object> getFieldValueMap(Object bean) {
        Map<String, Object> values = new HashMap<>();
        // getDeclaredFields covers only the bean's own class, so inherited fields are neither read
        // nor written.
        for (Field field : bean.getClass().getDeclaredFields()) {
            // Static fields are skipped, and so are synthetic ones such as an inner class's link
            // to its outer object.
            if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) continue;
            try {
                field.setAccessible(true);
                values.put(field.getName(), field.get(bean));
            } catch (IllegalAccessException e) {
                LogUtil.e("WA_INTERFACE_3.20.0", "BeanRefUtil read " + field.getName() + ": " + LogUtil.getStackTrace(e));
            }
        }
        return values;
    }

    /**
     * Sets each field named in the map. Numbers are converted to the field's number type; null
     * values and values of another type leave the field unchanged.
     */
    public static void setFieldValues(Object bean, Map<String, Object> values) {
        for (Field field : bean.getClass().getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) continue;
            // A key missing from the map gives null here, so the field is skipped rather than
            // cleared.
            Object value = convert(field.getType(), values.get(field.getName()));
            if (null == value) continue;
            try {
                field.setAccessible(true);
                field.set(bean, value);
            } catch (IllegalAccessException e) {
                LogUtil.e("WA_INTERFACE_3.20.0", "BeanRefUtil write " + field.getName() + ": " + LogUtil.getStackTrace(e));
            }
        }
    }

    private static Object convert(Class<?> type, Object value) {
        // Any Number is converted to the field's number type: 12.7 into an int field gives 12, and
        // 3000000000L into an int field wraps to -1294967296.
        if (value instanceof Number) {
            Number number = (Number) value;
            if (type == int.class || type == Integer.class) return number.intValue();
            if (type == long.class || type == Long.class) return number.longValue();
            if (type == float.class || type == Float.class) return number.floatValue();
            if (type == double.class || type == Double.class) return number.doubleValue();
        }
        // Otherwise the value must already be an instance of the field type. isInstance is false
        // for every primitive class, so boolean, char, byte and short fields are never set.
        return type.isInstance(value) ? value : null;
    }
}
