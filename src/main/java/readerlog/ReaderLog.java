package readerlog;

import android.util.Log;

import java.util.Map;

/**
 * Holds the reader SDK's logger. Until the app sets its own, lines go to the system log.
 */
public final class ReaderLog {

    public static volatile ReaderLogger logger = new ReaderLogger() {
        @Override
        public void d(String tag, String msg) {
            Log.d(tag, msg);
        }

        @Override
        public void i(String tag, String msg) {
            Log.i(tag, msg);
        }

        @Override
        public void e(String tag, String msg) {
            Log.e(tag, msg);
        }

        @Override
        public void report(String logTag, String message, Map<String, String> map, Throwable throwable) {
            Log.e(logTag, message + (map != null ? " " + map : ""), throwable);
        }
    };

    private ReaderLog() {
    }
}
