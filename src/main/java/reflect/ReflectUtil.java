package reflect;

import java.lang.reflect.Field;

/** Field access by reflection, for fields that have no public setter. */
public final class ReflectUtil {

    private ReflectUtil() {
    }

    /**
     * Sets the named field of the object, looking in its class and then its superclasses.
     * Returns false when no such field exists or it cannot be written.
     */
    public static boolean setFieldValue(Object target, String fieldName, Object value) {
        if (target == null || fieldName == null) {
            return false;
        }
        for (Class<?> cls = target.getClass(); cls != null; cls = cls.getSuperclass()) {
            try {
                Field field = cls.getDeclaredField(fieldName);
                field.setAccessible(true);
                field.set(target, value);
                return true;
            } catch (NoSuchFieldException e) {
                // Keep looking in the superclass.
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }
}
