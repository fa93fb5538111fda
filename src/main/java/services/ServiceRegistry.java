package services;

import locator.ServiceLocator;

/**
 * Finds the app's services by the interface they are registered under, as {@link ServiceLocator}
 * keeps them.
 */
public final class ServiceRegistry {

    private ServiceRegistry() {
    }

    /** The service registered for {@code type}, or null when there is none. */
    public static <T> T get(Class<T> type) {
        return ServiceLocator.get(type);
    }

    /** Same as {@link #get}. */
    public static <T> T getService(Class<T> type) {
        return ServiceLocator.get(type);
    }
}
