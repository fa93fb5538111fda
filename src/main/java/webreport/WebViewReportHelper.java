package webreport;

import android.util.Log;

import perf.WordTabLoadTracer;
import trace.TraceContext;

/**
 * Reports how the edit window's web page loaded: the steps of the load are stamped through
 * {@link #recordWebViewTimeGap}, and {@link #writeWebViewLoadResult} writes the result (with the
 * time since the page started loading) and the stamped steps to the log.
 */
public final class WebViewReportHelper {

    private static final String TAG = "WebViewReportHelper";

    /** The time of the last stamped step; 0 until one is stamped. */
    public static volatile long timeRecord;

    private WebViewReportHelper() {
    }

    /** Stamps the step under its name and returns the current time. */
    public static long recordWebViewTimeGap(long previous, String step) {
        return TraceContext.record(previous, step);
    }

    public static void writeWebViewLoadResult(boolean success, int errorCode, CharSequence description) {
        long start = WordTabLoadTracer.sWebLoadStartTime;
        long cost = start > 0 ? System.currentTimeMillis() - start : -1;
        Log.i(TAG, "web load success=" + success + " code=" + errorCode + " desc=" + description + " cost=" + cost);
        TraceContext.flush();
    }
}
