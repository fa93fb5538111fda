package platformservice;

import locator.ServiceLocator;

/**
 * The platform services (account, events, trackers, ads …) as the novel and reading pages look
 * them up: those registered with {@link ServiceLocator}.
 */
public final class PlatformServiceLocator {

    private PlatformServiceLocator() {
    }

    /** The service registered for {@code type}; null when there is none. */
    public static <T> T get(Class<T> type) {
        return ServiceLocator.get(type);
    }

    public static <T> T getService(Class<T> type) {
        return get(type);
    }
}
