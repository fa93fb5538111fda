package com.alrivik.feature.webwindow.netcheck;

import cms.CmsConfig;

/**
 * How the web window checks the network when a page fails to load: 0 checks nothing, 1 checks and
 * reloads the page when the network is back. Read from CMS once, when the class loads.
 */
public final class NetCheckConfig {

    public static final int MODE_OFF = 0;
    public static final int MODE_CHECK_AND_RELOAD = 1;

    public static final int checkMode = readMode();

    private NetCheckConfig() {
    }

    private static int readMode() {
        String value = CmsConfig.getString("cms_web_net_check_mode", String.valueOf(MODE_CHECK_AND_RELOAD));
        try {
            int mode = Integer.parseInt(value == null ? "" : value.trim());
            return mode == MODE_OFF ? MODE_OFF : MODE_CHECK_AND_RELOAD;
        } catch (NumberFormatException e) {
            return MODE_CHECK_AND_RELOAD;
        }
    }
}
