package initopt;

import cms.CmsConfig;

/**
 * The start-up switch of the mini-series video flow: whether its first articles load after a
 * delay instead of at once when the page is built, and how long that delay is.
 */
public final class ArticleInitSwitch {

    private ArticleInitSwitch() {
    }

    public static boolean isDelayEnabled() {
        return CmsConfig.getBoolean("cms_mini_series_init_delay_switch", false);
    }

    /** The delay in milliseconds; 3000 by default. */
    public static long getDelayMillis() {
        return CmsConfig.getLong("cms_mini_series_init_delay_millis", 3000L);
    }
}
