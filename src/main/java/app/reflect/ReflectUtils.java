package app.reflect;

import java.lang.reflect.Method;

/** Reflection helpers. */
public final class ReflectUtils {

    private ReflectUtils() {
    }

    /**
     * The method {@code name} with the given parameter types, declared by {@code cls} or one of its
     * superclasses (any visibility; the nearest declaration wins).
     */
    public static Method findMethod(Class<?> cls, String name, Class<?>... parameterTypes)
            throws NoSuchMethodException {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredMethod(name, parameterTypes);
            } catch (NoSuchMethodException ignored) {
                // look in the superclass
            }
        }
        throw new NoSuchMethodException(name + " in " + (cls == null ? "null" : cls.getName()));
    }
}
