package readernet;

/**
 * Holds the app's network config for the reader SDK; null until the app sets it at SDK start-up.
 */
public final class ReaderNetRegistry {

    private static volatile ReaderNetConfig config;

    private ReaderNetRegistry() {
    }

    public static void setConfig(ReaderNetConfig netConfig) {
        config = netConfig;
    }
}
