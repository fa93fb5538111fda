package m3u8config;

import app.config3.ConfigReader;

/**
 * The switches of converting cached m3u8 videos to mp4 after download: whether the feature is
 * offered (remote config) and whether the user turned it on.
 */
public final class CacheConfig {

    private CacheConfig() {
    }

    public static boolean isAutoTransferSupported() {
        return ConfigReader.getBoolean("cms_m3u8_auto_transfer_mp4_enable", false);
    }

    public static boolean isAutoTransferEnabled() {
        return isAutoTransferSupported()
                && ConfigReader.getBoolean("m3u8_auto_transfer_mp4_user_switch", true);
    }
}
