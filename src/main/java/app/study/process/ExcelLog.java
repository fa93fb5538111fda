/*
 * Logging helpers for the online excel flow. In non-release builds, messages are also copied to
 * the debug logger's online_excel channel, or uploaded. logInfo and uploadTrace always write to
 * ULog, but logRemote writes nothing at all in release builds.
 */
package app.study.process;

import android.text.TextUtils;

import com.uc.sdk.ulog.ULog;
import com.alrivik.config.SoftInfo;

import debug.DebugLogger;

public class ExcelLog {

    public static void logRemote(String tag, String message) {
        if (isNonReleaseBuild()) {
            ULog.i(tag, message);
            DebugLogger.getInstance().log("online_excel", System.currentTimeMillis(), tag + ":" + message);
        }
    }

    public static void logInfo(String tag, String message) {
        ULog.i(tag, message);
        if (isNonReleaseBuild()) {
            DebugLogger.getInstance().log("online_excel", System.currentTimeMillis(), tag + ":" + message);
        }
    }

    /**
     * A build counts as non-release only when the sub-version is non-empty and does not contain
     * release in any case. An empty sub-version counts as release, so nothing extra is logged.
     */
    private static boolean isNonReleaseBuild() {
        return !TextUtils.isEmpty(SoftInfo.getSubVersion()) && !SoftInfo.getSubVersion().toLowerCase().contains("release");
    }

    public static void uploadTrace(String content) {
        ULog.e("RTWord", "upload trace " + content);
        if (isNonReleaseBuild()) {
            DebugLogger.getInstance().upload(content, true);
        }
    }
}
