package service;

import locator.ServiceLocator;

/**
 * The app's services as the reader, mini program and asset pages look them up: those registered
 * with {@link ServiceLocator}.
 */
public final class Services {

    private Services() {
    }

    /** The service registered for {@code type}; null when there is none. */
    public static <T> T get(Class<T> type) {
        return ServiceLocator.get(type);
    }
}
