package com.alrivik.feature.readingcenter.novel.bookstore;

import com.uc.sdk.cms.CMSService;

/**
 * The bookstore switch and its config values. The switch is off until the host turns it on at
 * start-up; while it is off every config value is empty. A value is the CMS parameter of the key
 * the caller gives, empty when CMS has none.
 */
public final class BookstoreUtils {

    private static volatile boolean enabled;

    private BookstoreUtils() {
    }

    public static void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static String getConfig(String key) {
        if (!enabled || key == null) {
            return "";
        }
        return CMSService.getInstance().getParamConfig(key, "");
    }
}
