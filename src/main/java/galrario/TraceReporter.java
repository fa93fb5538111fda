package galrario;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Times a search window's page trace: {@link #register} opens the trace when the window is made,
 * {@link #report} closes it when the window goes away and writes one line with the page's web
 * view id, its address and how long the trace ran. A trace is reported at most once.
 */
public final class TraceReporter {

    private static final String TAG = "GalraRioTrace";

    private static final Map<String, Long> START_TIMES = new ConcurrentHashMap<>();

    private TraceReporter() {
    }

    /** Opens the trace; an empty id or an id already open is ignored. */
    public static void register(String traceId) {
        if (TextUtils.isEmpty(traceId)) {
            return;
        }
        START_TIMES.putIfAbsent(traceId, SystemClock.uptimeMillis());
    }

    /** Closes the trace and reports it; a trace never opened, or already reported, is skipped. */
    public static void report(String traceId, int webViewId, String url) {
        if (TextUtils.isEmpty(traceId)) {
            return;
        }
        Long start = START_TIMES.remove(traceId);
        if (start == null) {
            return;
        }
        long elapsed = SystemClock.uptimeMillis() - start;
        Log.i(TAG, "trace=" + traceId + " webView=" + webViewId + " url=" + url + " cost=" + elapsed);
    }
}
