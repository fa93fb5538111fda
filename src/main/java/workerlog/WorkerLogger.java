package workerlog;

import com.uc.sdk.ulog.ULog;

/** Log of the script workers. */
public final class WorkerLogger {
    private WorkerLogger() {
    }

    public static void log(String tag, String message) {
        ULog.i(tag, message);
    }
}
