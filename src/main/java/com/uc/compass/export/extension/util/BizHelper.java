package com.uc.compass.export.extension.util;

import com.uc.compass.base.Settings;

/**
 * Tells the app's own business pages and its stat endpoints by URL. Both lists are settings
 * ("cps_biz_url_list" and "cps_stat_url_list") of hosts or URL prefixes.
 */
public class BizHelper {
    static final String KEY_BIZ_URLS = "cps_biz_url_list";
    static final String KEY_STAT_URLS = "cps_stat_url_list";

    private static final BizHelper sInstance = new BizHelper();

    public static BizHelper getInstance() {
        return sInstance;
    }

    /** Whether url is one of the app's own business pages. */
    public boolean isUCBizUrl(String url) {
        return Settings.getInstance().isMatched(KEY_BIZ_URLS, url);
    }

    /** Whether url is a stat endpoint, whose requests are never intercepted. */
    public boolean isStatUrl(String url) {
        return Settings.getInstance().isMatched(KEY_STAT_URLS, url);
    }
}
