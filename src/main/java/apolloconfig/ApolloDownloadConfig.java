package apolloconfig;

import com.alrivik.feature.video.player.apolloso.ApolloSoManager;

import cms.CmsConfig;

/**
 * Switches of video downloading through the Apollo engine: whether web videos are downloaded with
 * it (on by default), whether cloud drive downloads use it (off by default), and whether it can be
 * used right now (switched on and its library loaded).
 */
public final class ApolloDownloadConfig {

    private ApolloDownloadConfig() {
    }

    public static boolean isEnabled() {
        return CmsConfig.getBoolean("cms_apollo_download_enable", true);
    }

    public static boolean isCloudDownloadEnabled() {
        return CmsConfig.getBoolean("cms_apollo_cloud_download_enable", false);
    }

    public static boolean isAvailable() {
        return isEnabled() && ApolloSoManager.getInstance().isLoaded();
    }
}
