package locator;

/**
 * Looks up the app's services by the interface they provide. A service registers itself once
 * (under every interface it implements) and is found by any of them; the registry behind it is the
 * module service registry {@link com.uc.base.module.service.ServiceLocator}, shared with
 * {@link appservice.ServiceLocator}.
 *
 * <p>The find / lookup forms answer null for a service nobody registered; the require forms throw.
 */
public final class ServiceLocator {

    /** Builds a service instance on demand. */
    public interface ServiceFactory {
        Object create();
    }

    private ServiceLocator() {
    }

    /** Registers the object as the service for every interface it implements. */
    public static void register(Object service) {
        appservice.ServiceLocator.register(service);
    }

    /** Removes the object from every interface it is still registered for. */
    public static void unregister(Object service) {
        appservice.ServiceLocator.unregister(service);
    }

    /** The registered service of this type, or null. */
    public static <T> T get(Class<T> type) {
        return com.uc.base.module.service.ServiceLocator.get(type);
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

    public static <T> T getRequiredService(Class<T> type) {
        return require(type);
    }
}
