package apolloconfig;

import com.alrivik.feature.video.player.apolloso.ApolloSoManager;


/**
 * Switches of video downloading through the Apollo engine: whether web videos are downloaded with
 * it (on by default), whether cloud drive downloads use it (off by default), and whether it can be
 * used right now (switched on and its library loaded).
 * The values for which the tree names no remote key stay at their defaults.
 */
public final class ApolloDownloadConfig {

    private ApolloDownloadConfig() {
    }

    public static boolean isEnabled() {
        return true;
    }

    public static boolean isCloudDownloadEnabled() {
        return false;
    }

    public static boolean isAvailable() {
        return isEnabled() && ApolloSoManager.getInstance().isLoaded();
    }
}
