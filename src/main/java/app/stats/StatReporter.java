package app.stats;

import com.alrivik.business.stat.StatAgent;

import java.util.Map;

/**
 * The timing stats of the real-time OCR edit requests: one event per answered request, with the
 * algorithm's timings and the intervals since the previous report and since the first one could be
 * sent.
 */
public final class StatReporter {

    /** When reporting became possible: the time this class was first used. */
    public static long startTimestamp = System.currentTimeMillis();

    /** When the last report was sent; the caller moves it on before each report. */
    public static long lastTimestamp = startTimestamp;

    private StatReporter() {
    }

    public static void report(Map<String, String> values) {
        StatAgent.onEvent("ocr_realtime_request_stat", values);
    }
}
