package registry;

import locator.ServiceLocator;

/**
 * The platform APIs (account, ads, listening, rank …) as the novel and community pages look them
 * up: the services registered with {@link ServiceLocator}.
 */
public final class ApiRegistry {

    private ApiRegistry() {
    }

    /** The API registered for {@code type}; null when there is none. */
    public static <T> T get(Class<T> type) {
        return ServiceLocator.get(type);
    }

    public static <T> T getApi(Class<T> type) {
        return get(type);
    }

    public static <T> T getService(Class<T> type) {
        return get(type);
    }

    /** The API registered for {@code type}, or null; for callers that handle its absence. */
    public static <T> T opt(Class<T> type) {
        return ServiceLocator.getOrNull(type);
    }
}
