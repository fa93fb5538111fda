/*
 * Static, process-wide registry that maps a module class to one instance; registering logs the
 * call, replaces any earlier instance for that class and notifies each listener in list order.
 * Lookups go straight to a ConcurrentHashMap and take no lock, while the listener list is read
 * only under its own monitor.
 */
package module.registry;

import java.util.concurrent.ConcurrentHashMap;
import logging.DebugLog2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ModuleRegistry {

    private static final Map<Class<? extends Module>, Object> modules = new ConcurrentHashMap<>();

    private static final List<ModuleListener> listeners = new ArrayList<>();

    /**
     * Returns the instance registered for the given module class, or null.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Module> T getModule(Class<T> clazz) {
        return (T) modules.get(clazz);
    }

    public static <T extends Module> void registerModule(Class<T> clazz, T module) {
        DebugLog2.log("[Module-Register] register " + clazz.toString() + ", instance:" + module
                + (getModule(clazz) != null ? ", override:" + getModule(clazz) : ""));
        // ConcurrentHashMap rejects null, so a null module throws here after the log line and no
        // listener is told.
        modules.put(clazz, module);
        synchronized (listeners) {
            if (!listeners.isEmpty()) {
                for (ModuleListener listener : listeners) {
                    listener.onModuleRegistered(module);
                }
            }
        }
    }

    public interface ModuleListener {

        void onModuleRegistered(Module module);

    }
}
