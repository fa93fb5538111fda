/*
 * Holds one process-wide instance per module interface, keyed by its class object. registerModule
 * stores or replaces the instance in a ConcurrentHashMap, then calls each entry in the listeners
 * list while holding that list's lock. getModule reads the map and returns null for a class that
 * was never registered.
 */
package app.module;

import appconfig.AppConfig;

import java.util.concurrent.ConcurrentHashMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ModuleRegistry {


    private static final Map<Class<? extends ModuleApi>, Object> modules = new ConcurrentHashMap<>();

    public static <T extends ModuleApi> T getModule(Class<T> cls) {
        // The unchecked cast holds because registerModule only stores a value of the key's own
        // type T.
        return (T) modules.get(cls);
    }

    public static <T extends ModuleApi> void registerModule(Class<T> cls, T module) {
        new StringBuilder()
                .append("[Module-Register] register ").append(cls.toString())
                .append(", instance:").append(module)
                .append(getModule(cls) != null ? (", override:" + getModule(cls)) : "");
        AppConfig.isDebug();
        // A second registration for the same class replaces the first instance, and later
        // getModule calls return the new one.
        modules.put(cls, module);
        synchronized (listeners) {
            if (!listeners.isEmpty()) {
                for (ModuleListener listener : listeners) {
                    listener.onModuleRegistered(module);
                }
            }
        }
    }

    private static final List<ModuleListener> listeners = new ArrayList<>();

    public interface ModuleListener {
        void onModuleRegistered(ModuleApi module);
    }

}
