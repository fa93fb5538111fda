package com.uc.compass.devtools;

import com.uc.compass.base.Settings;

/**
 * Developer switches of the container: the devtools protocol (resource events are recorded for
 * the devtools panel) and the debugging console in pages. The protocol is on when the
 * "cms_compass_enable_remote_debugging" setting is, or when set here.
 */
public final class Devtools {
    public static boolean enableDevtoolsProtocol =
            Settings.getInstance().getBoolean("cms_compass_enable_remote_debugging");

    private static volatile boolean sDebuggingConsole;

    private Devtools() {
    }

    public static boolean isEnableDevtoolsProtocol() {
        return enableDevtoolsProtocol;
    }

    public static void setEnableDevtoolsProtocol(boolean enable) {
        enableDevtoolsProtocol = enable;
    }

    public static boolean isDebuggingConsoleEnabled() {
        return sDebuggingConsole;
    }

    public static void setDebuggingConsoleEnabled(boolean enable) {
        sDebuggingConsole = enable;
    }
}
