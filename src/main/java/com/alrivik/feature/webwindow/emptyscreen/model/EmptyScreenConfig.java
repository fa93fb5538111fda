package com.alrivik.feature.webwindow.emptyscreen.model;

import cms.CmsConfig;

/**
 * Whether web windows watch for pages that stay blank (white screen) and try to recover them;
 * on unless CMS turns it off.
 */
public final class EmptyScreenConfig {

    static final String KEY_ENABLE = "cms_web_empty_screen_detect_enable";
    private static final EmptyScreenConfig INSTANCE = new EmptyScreenConfig();

    private EmptyScreenConfig() {
    }

    public static EmptyScreenConfig getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return CmsConfig.getBoolean(KEY_ENABLE, true);
    }
}
