package registry;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import locator.ServiceLocator;

/**
 * The modules' service registry: a module registers under its name, which makes it the service
 * of every interface it implements; lookups go to the app's {@link ServiceLocator}.
 */
public final class ModuleRegistry {

    private static final Map<String, Object> modules = new ConcurrentHashMap<>();

    private ModuleRegistry() {
    }

    /**
     * Creates the module (its no-argument constructor) and registers it under the name, once;
     * a second registration under the same name is ignored.
     */
    public static void register(String name, Class<?> moduleClass) {
        if (name == null || moduleClass == null || modules.containsKey(name)) {
            return;
        }
        Object module;
        try {
            module = moduleClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new IllegalStateException("cannot create module " + name + " (" + moduleClass.getName() + ")", e);
        }
        if (modules.putIfAbsent(name, module) == null) {
            ServiceLocator.register(module);
        }
    }

    /** The service of this type, or null when none is registered. */
    public static <T> T get(Class<T> type) {
        return ServiceLocator.get(type);
    }

    public static <T> T getService(Class<T> type) {
        return get(type);
    }

    public static <T> T find(Class<T> type) {
        return get(type);
    }
}
