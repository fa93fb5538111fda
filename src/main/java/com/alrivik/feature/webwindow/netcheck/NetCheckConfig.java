package com.alrivik.feature.webwindow.netcheck;

/**
 * How the web window checks the network when a page fails to load: 0 checks nothing, 1 checks and
 * reloads the page when the network is back. The tree names no remote key for it, so it stays at
 * its default (check and reload).
 */
public final class NetCheckConfig {

    public static final int MODE_OFF = 0;
    public static final int MODE_CHECK_AND_RELOAD = 1;

    public static final int checkMode = MODE_CHECK_AND_RELOAD;

    private NetCheckConfig() {
    }
}
