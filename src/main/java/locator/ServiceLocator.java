package locator;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Looks up the app's services by the interface they provide. A service registers itself once
 * (under every interface it implements) and is found by any of them; the registry behind it is the
 * module service registry {@link com.uc.base.module.service.ServiceLocator}, shared with
 * {@link appservice.ServiceLocator}.
 *
 * <p>A service may also be given as a factory ({@link #registerFactory}); a lookup of a type that has
 * no registered instance asks its factory for a new one each time.
 *
 * <p>The find / lookup forms answer null for a service nobody registered; the require forms throw.
 */
public final class ServiceLocator {

    /** Builds a service instance on demand. */
    public interface ServiceFactory {
        Object create();
    }

    /** Builds a service instance on demand. */
    public interface Provider {
        Object create();
    }

    /** Receives the result of a service's asynchronous request. */
    public interface Callback<T> {
        void onResult(T result);
    }

    /** True in a debuggable build. */
    public static final boolean DEBUG = appcontext.AppContextHolder.isDebug;

    /** The scope every service is registered in. */
    public static final String defaultScope = "default";

    private static final Map<Class<?>, app.locator.ServiceLocator> sFactories = new ConcurrentHashMap<>();

    private ServiceLocator() {
    }

    /** True in a debuggable build. */
    public static boolean isDebug() {
        return DEBUG;
    }

    /** Registers the instance as the service of this type, replacing an earlier one. */
    public static <T> void register(Class<T> type, T service) {
        com.uc.base.module.service.ServiceLocator.register(type, service);
    }

    /**
     * Registers a factory for this type: a lookup that finds no registered instance asks the
     * factory for a new one each time (nothing is kept). A null factory removes the earlier one.
     */
    public static void registerFactory(Class<?> type, app.locator.ServiceLocator factory) {
        if (type == null) {
            return;
        }
        if (factory == null) {
            sFactories.remove(type);
        } else {
            sFactories.put(type, factory);
        }
    }

    /** Registers the object as the service for every interface it implements. */
    public static void register(Object service) {
        appservice.ServiceLocator.register(service);
    }

    /** Removes the object from every interface it is still registered for. */
    public static void unregister(Object service) {
        appservice.ServiceLocator.unregister(service);
    }

    /** Same as {@link #unregister(Object)}. */
    public static void unRegister(Object service) {
        unregister(service);
    }

    /** The registered service of this type, else a new one from its factory, else null. */
    public static <T> T get(Class<T> type) {
        T service = com.uc.base.module.service.ServiceLocator.get(type);
        if (service != null || type == null) {
            return service;
        }
        app.locator.ServiceLocator factory = sFactories.get(type);
        if (factory == null) {
            return null;
        }
        Object created = factory.getService(type);
        return type.isInstance(created) ? type.cast(created) : null;
    }

    /** The service of this type in the given scope, or null; only {@link #defaultScope} has any. */
    public static <T> T getService(String scope, Class<T> type) {
        return defaultScope.equals(scope) ? get(type) : null;
    }

    public static <T> T getOrNull(Class<T> type) {
        return get(type);
    }

    public static <T> T getService(Class<T> type) {
        return get(type);
    }

    public static <T> T getApi(Class<T> type) {
        return get(type);
    }

    public static <T> T find(Class<T> type) {
        return get(type);
    }

    public static <T> T findService(Class<T> type) {
        return get(type);
    }

    public static <T> T lookup(Class<T> type) {
        return get(type);
    }

    public static <T> T obtain(Class<T> type) {
        return get(type);
    }

    public static <T> T obtainService(Class<T> type) {
        return get(type);
    }

    /** The registered service as a plain object handle, or null. */
    public static Object getHandle(Class<?> type) {
        return get(type);
    }

    /** The registered service of this type; throws when nobody registered one. */
    public static <T> T require(Class<T> type) {
        T service = get(type);
        if (service == null) {
            throw new IllegalStateException("No service registered for "
                    + (type != null ? type.getName() : "null"));
        }
        return service;
    }

    public static <T> T requireService(Class<T> type) {
        return require(type);
    }

    public static <T> T getOrThrow(Class<T> type) {
        return require(type);
    }

    public static <T> T getRequiredService(Class<T> type) {
        return require(type);
    }
}
