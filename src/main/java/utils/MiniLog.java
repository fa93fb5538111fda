package utils;

import com.uc.sdk.ulog.ULog;

/**
 * Log of the mini program bundles, written through ULog under one tag.
 */
public final class MiniLog {
    private static final String TAG = "MiniProgram";

    private MiniLog() {
    }

    public static void log(String message) {
        ULog.i(TAG, message);
    }
}
