package pushguide;

import com.uc.sdk.ulog.ULog;

/** The log of the app's push switches and push guide: one line of text at info level. */
public final class PushLog {

    private static final String TAG = "PushLog";

    private PushLog() {
    }

    public static void log(String msg) {
        ULog.i(TAG, msg);
    }
}
