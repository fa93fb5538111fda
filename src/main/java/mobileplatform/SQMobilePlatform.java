package mobileplatform;

import locator.ServiceLocator;

/** The reader platform's access to the app's services; see {@link ServiceLocator}. */
public final class SQMobilePlatform {

    private SQMobilePlatform() {
    }

    /** The registered service of {@code type}, or null when nobody registered one. */
    public static <T> T get(Class<T> type) {
        return ServiceLocator.get(type);
    }
}
