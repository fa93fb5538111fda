package localtext;

import cms.CmsConfig;

/**
 * The novel module's configurable texts and values, read from the app's own CMS instead of the
 * novel SDK's text service: the value under {@code key}, or {@code defaultValue} when CMS has none.
 */
public final class NovelTextEngineLocal {

    private NovelTextEngineLocal() {
    }

    public static String getText(String key, String defaultValue) {
        if (key == null) {
            return defaultValue;
        }
        return CmsConfig.getString(key, defaultValue);
    }
}
