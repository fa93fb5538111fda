package x20;

import locator.ServiceLocator;

/**
 * Looks up the app's services by their interface, as registered with {@link ServiceLocator}.
 */
public final class ServiceProvider {

    private ServiceProvider() {
    }

    /** The service registered for type, or null when there is none. */
    public static <T> T get(Class<T> type) {
        return ServiceLocator.get(type);
    }

    /** Same as {@link #get}. */
    public static <T> T obtain(Class<T> type) {
        return ServiceLocator.get(type);
    }
}
