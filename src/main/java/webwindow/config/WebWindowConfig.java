/*
 * Reads the CMS boolean "cms_webwindow_hide_enable", passing true as the default value.
 */
package webwindow.config;

import cms.CmsConfig;

public class WebWindowConfig {

    private static final String WEB_WINDOW_HIDE_ENABLE = "cms_webwindow_hide_enable";

    public static boolean isHideEnabled() {
        return CmsConfig.getBoolean(WEB_WINDOW_HIDE_ENABLE, true);
    }
}
