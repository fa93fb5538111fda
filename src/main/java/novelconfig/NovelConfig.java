package novelconfig;

import cms.CmsConfig;

/**
 * The novel module's settings (TTS speakers and the like), read from the app's CMS parameters: the
 * value under {@code key}, or {@code defaultValue} when CMS has none.
 */
public final class NovelConfig {

    private NovelConfig() {
    }

    public static String getString(String key, String defaultValue) {
        return CmsConfig.getString(key, defaultValue);
    }
}
