package service;

import locator.ServiceLocator;

/** The app's registered services, looked up by their type (see {@link ServiceLocator}). */
public final class ServiceManager {

    private ServiceManager() {
    }

    /** The service registered for {@code type}, or null when none is. */
    public static <T> T getService(Class<T> type) {
        return ServiceLocator.get(type);
    }

    public static <T> T get(Class<T> type) {
        return ServiceLocator.get(type);
    }
}
