package m3u8config;


/**
 * The switches of converting cached m3u8 videos to mp4 after download: whether the feature is
 * offered (remote config) and whether the user turned it on.
 * The values for which the tree names no remote key stay at their defaults.
 */
public final class CacheConfig {

    private CacheConfig() {
    }

    public static boolean isAutoTransferSupported() {
        return false;
    }

    public static boolean isAutoTransferEnabled() {
        return isAutoTransferSupported()
                && true;
    }
}
