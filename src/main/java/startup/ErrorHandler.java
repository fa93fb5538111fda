package startup;

import android.os.Process;
import android.os.SystemClock;

/** When this app process was started, in wall-clock time, for the "time since install/start" stats. */
public final class ErrorHandler {

    private static final ErrorHandler INSTANCE = new ErrorHandler();

    /** The process start in System.currentTimeMillis() terms, fixed when this class loads. */
    private final long startTime = System.currentTimeMillis()
            - (SystemClock.elapsedRealtime() - Process.getStartElapsedRealtime());

    private ErrorHandler() {
    }

    public static ErrorHandler getInstance() {
        return INSTANCE;
    }

    public long getStartTime() {
        return startTime;
    }
}
