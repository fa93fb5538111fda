package platform;

/**
 * The community and reader modules' access to the app's services, by interface type. It reads the
 * same registry as {@link mobileplatform.SQMobilePlatform} (the ServiceLocator), so a service
 * registered once is found under both names.
 */
public final class SQMobilePlatform {

    private SQMobilePlatform() {
    }

    /** The registered service of {@code type}, or null when nobody registered one. */
    public static <T> T get(Class<T> type) {
        return mobileplatform.SQMobilePlatform.get(type);
    }

    /** The registered service of {@code type}, or null when nobody registered one; same as get. */
    public static <T> T getService(Class<T> type) {
        return get(type);
    }
}
