/*
 * Creates objects by reflection from a Class or a class name; constructor parameter types are
 * given as Class objects or as type names. newInstanceByName resolves the names through
 * loadClasses and delegates to newInstance2. Any failure is logged and surfaces as a
 * RuntimeException wrapping the cause.
 */
package reflect;

import java.util.HashMap;
import java.util.Map;

import log.LogUtil;

/**
 * 反射工具类
 */
public class ReflectUtils {

    private static final String TAG = ReflectUtils.class.getSimpleName();

    /**
     * Primitive type names, which Class.forName cannot resolve, mapped to their class objects.
     */
    private static final Map<String, Class<?>> CLASS_MAP;
    static {
        CLASS_MAP = new HashMap<>();
        CLASS_MAP.put("short", short.class);
        CLASS_MAP.put("int", int.class);
        CLASS_MAP.put("long", long.class);
        CLASS_MAP.put("double", double.class);
        CLASS_MAP.put("float", float.class);
        CLASS_MAP.put("char", char.class);
        CLASS_MAP.put("boolean", boolean.class);
    }

    /**
     * Null or empty argument types use the no-argument constructor and ignore the values;
     * otherwise getConstructor needs a public constructor with exactly these parameter types.
     */
    public static <T> T newInstance2(Class<T> classType, Class<?>[] argumentTypes, Object[] argumentValues) {
        try {
            return argumentTypes == null || argumentTypes.length == 0
                    ? classType.newInstance()
                    : classType.getConstructor(argumentTypes).newInstance(argumentValues);
        } catch (Exception e) {
            String errMessage = "Fail to create the instance of type " + classType.getName()
                    + ", the error is " + e.getMessage();
            LogUtil.error(TAG, errMessage);
            throw new RuntimeException(e);
        }
    }

    public static Object newInstanceByName(String className, String[] argumentTypes, Object[] argumentValues) {
        try {
            Class<?> classType = Class.forName(className);
            return newInstance2(classType, loadClasses(argumentTypes), argumentValues);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            String errMessage = "Fail to create the instance of type " + className
                    + ", the error is " + e.getMessage();
            LogUtil.error(TAG, errMessage);
            throw new RuntimeException(e);
        }
    }

    public static Class<?>[] loadClasses(String[] argumentTypes) throws Exception {
        if (argumentTypes == null) {
            return null;
        }
        Class<?>[] classes = new Class<?>[argumentTypes.length];
        for (int i = 0, len = argumentTypes.length; i < len; i++) {
            String typeName = argumentTypes[i];
            // Only names under 8 characters are looked up in the map, and "boolean" has 7. For
            // {"int", "java.lang.String"} the result is {int.class, String.class}.
            if (typeName.length() < 8) {
                classes[i] = CLASS_MAP.get(typeName);
            }
            if (classes[i] == null) {
                classes[i] = Class.forName(typeName);
            }
        }
        return classes;
    }

}
