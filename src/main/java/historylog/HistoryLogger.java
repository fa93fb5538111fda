package historylog;

import com.alrivik.FeatureFlags;
import com.alrivik.config.ReleaseConfig;
import com.uc.sdk.ulog.ULog;

/** Logs of the web history JS APIs, written only in DEBUG builds or dev releases. */
public final class HistoryLogger {

    private static final String TAG = "HistoryLogger";

    private HistoryLogger() {
    }

    public static boolean isLogEnabled() {
        return FeatureFlags.DEBUG || ReleaseConfig.isDevRelease();
    }

    public static void log(String message) {
        if (isLogEnabled()) {
            ULog.i(TAG, message);
        }
    }
}
