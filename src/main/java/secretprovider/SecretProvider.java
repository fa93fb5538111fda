package secretprovider;

/**
 * The auth of the cloud drive's secret space, which requests carry in the X-U-Drive-Secret-Auth
 * header while the space is open; null while none is set.
 */
public final class SecretProvider {
    private static volatile String secret;

    private SecretProvider() {
    }

    public static String get() {
        return secret;
    }

    /** Sets the auth of the opened secret space; null when it is closed. */
    public static void set(String auth) {
        secret = auth;
    }
}
