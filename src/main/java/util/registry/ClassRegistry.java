/*
 * Creates objects through two lookups: a type string selects a registered provider class, a new
 * provider instance supplies a map from ids to classes, and the class stored under the id is
 * instantiated.
 */
package util.registry;

import java.util.HashMap;
import java.util.Map;

public class ClassRegistry {
    private static final HashMap<String, Class> registry = new HashMap<>();

    public static Object createInstance(String type, String id) {
        Class providerClass = registry.get(type);
        if (providerClass == null) {
            return null;
        }
        try {
            Object provider = providerClass.newInstance();
            if (provider == null) {
                return null;
            }
            Map<String, Class> classMap = ((ClassMapProvider)provider).get();
            if (classMap == null) {
                return null;
            }
            // The map is cast to HashMap, so any other Map type fails the cast and, like every
            // failure in this block, yields null.
            Class cls = ((HashMap<String, Class>) classMap).get(id);
            if (cls == null) {
                return null;
            }
            // Both the provider class and this class need an accessible no-argument constructor,
            // or the call returns null.
            return cls.newInstance();
        } catch (Exception ignored) {
            return null;
        }
    }

    public static void register(String type, Class providerClass) {
        // A later register call for the same type replaces the earlier class.
        registry.put(type, providerClass);
    }
}
