package com.uc.compass.devtools.extension;

import android.util.Log;

import java.io.File;

/**
 * Developer hooks into the web core: remote debugging of a page, and a custom core file a
 * developer pushed to the device.
 */
public final class CoreDevtools {
    /** Where a developer puts a custom core for the next start. */
    static final String CUSTOM_CORE_PATH = "/data/local/tmp/compass_core.7z";

    private CoreDevtools() {
    }

    /**
     * Connects the page target to a remote debugger; false when it cannot connect. The web
     * engine in this build offers no remote debugging channel.
     */
    public static boolean startRemoteDebugging(String target, boolean enable) {
        Log.w("CoreDevtools", "remote debugging is not available, target=" + target + ", enable=" + enable);
        return false;
    }

    /** The custom core file, or null when there is none to read. */
    public static File customCompressedFile() {
        File file = new File(CUSTOM_CORE_PATH);
        return file.isFile() && file.canRead() ? file : null;
    }
}
