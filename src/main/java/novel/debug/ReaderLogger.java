package novel.debug;

import com.uc.sdk.ulog.ULog;

/**
 * Debug log of the novel reader's download and ad checks.
 */
public final class ReaderLogger {

    private ReaderLogger() {
    }

    public static void log(String tag, String message) {
        ULog.i(tag, message);
    }
}
