/*
 * Looks the field up on the given class alone, since getDeclaredField ignores inherited fields;
 * obj is the instance to change, or null for a static field.
 */
package reflect;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;

/**
 * Reflection helper for a field declared on a given class, which may be a superclass of the object.
 */
public final class ReflectUtil {
    private ReflectUtil() {
    }

    /**
     * Sets the field even when it is private. A field that cls does not declare is reported as
     * NoSuchMethodException, the lookup failure callers catch.
     */
    public static void setFieldValue(Class<?> cls, Object obj, String fieldName, Object value)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Field field;
        try {
            field = cls.getDeclaredField(fieldName);
        } catch (NoSuchFieldException e) {
            throw new NoSuchMethodException(cls.getName() + "." + fieldName);
        }
        // Lifts the access check so private fields can be set; a value of the wrong type still
        // makes set throw IllegalArgumentException.
        field.setAccessible(true);
        field.set(obj, value);
    }
}
