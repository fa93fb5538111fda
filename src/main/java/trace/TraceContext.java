package trace;

import android.util.Log;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Timing of the camera scan flow (crop, preview page, export) and the profile context of one
 * traced request.
 *
 * <p>The scan flow side is static: a flow starts ({@link #start}/{@link #attach}) with a new
 * trace id; each step stamps its time into its field (the stamping methods return the current
 * time and remember it under the step's name), and {@link #commit}/{@link #endTrace}/
 * {@link #flush} write the steps with their offsets from the start to the log and clear them.
 *
 * <p>An instance is the context of one traced request: its span, trace id, whether it
 * succeeded and its attributes (also called tags).
 */
public final class TraceContext {

    private static final String TAG = "TraceContext";

    /** The id of the current scan flow; null before one starts. */
    public static volatile String traceId;

    public static volatile long timeRecord;
    public static volatile long traceData;
    public static volatile long stageTimes;
    public static volatile long timestamps;
    public static volatile long clickExportTime;
    public static volatile long exportFinishTime;
    public static volatile long sPushCropWindowTime;

    private static final Map<String, Long> STEPS = new LinkedHashMap<>();
    private static long flowStart;

    // ------------------------------------------------------------------ scan flow (static)

    /** Starts a flow for the crop page: a new trace id and a clean set of steps. */
    public static synchronized void start(Object context) {
        traceId = UUID.randomUUID().toString();
        flowStart = System.currentTimeMillis();
        STEPS.clear();
    }

    /** Joins the flow already under way, starting one when none is. */
    public static synchronized void attach(Object context) {
        if (traceId == null) {
            start(context);
        }
    }

    public static synchronized void reset() {
        traceId = null;
        flowStart = 0;
        STEPS.clear();
        timeRecord = 0;
        traceData = 0;
        stageTimes = 0;
        timestamps = 0;
        clickExportTime = 0;
        exportFinishTime = 0;
        sPushCropWindowTime = 0;
    }

    /** Stamps the step: remembers the current time under its name and returns it. */
    public static synchronized long record(long previous, String step) {
        long now = System.currentTimeMillis();
        if (step != null) {
            STEPS.put(step, now);
        }
        return now;
    }

    public static long appendTime(long previous, String step) {
        return record(previous, step);
    }

    public static long addTrace(long previous, String step) {
        return record(previous, step);
    }

    public static long addStage(long previous, String step) {
        return record(previous, step);
    }

    public static long putTimestamp(long previous, String step) {
        return record(previous, step);
    }

    /** Stamps a step of the given business's flow (the business is written with the step). */
    public static long appendTrace(String biz, long previous, String step) {
        return record(previous, biz == null || step == null ? step : biz + "." + step);
    }

    /** Writes the stamped steps (ms after the flow's start) to the log and clears them. */
    public static synchronized void flush() {
        if (STEPS.isEmpty()) {
            return;
        }
        long base = flowStart > 0 ? flowStart : STEPS.values().iterator().next();
        StringBuilder line = new StringBuilder("trace ").append(traceId);
        for (Map.Entry<String, Long> e : STEPS.entrySet()) {
            line.append(' ').append(e.getKey()).append('=').append(e.getValue() - base);
        }
        Log.i(TAG, line.toString());
        STEPS.clear();
    }

    public static void commit() {
        flush();
    }

    public static void endTrace() {
        flush();
    }

    // ------------------------------------------------------------------ one traced request

    private final Object span;
    private final String requestTraceId;
    private final Map<String, String> attributes = new HashMap<>();
    private boolean success;

    public TraceContext() {
        this(null, null);
    }

    public TraceContext(Object span, String traceId) {
        this.span = span;
        this.requestTraceId = traceId;
    }

    public Object getSpan() {
        return span;
    }

    public String getTraceId() {
        return requestTraceId;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /** Whether the request succeeded, as the tracer's status. */
    public boolean getStatus() {
        return success;
    }

    public Map<String, String> attributes() {
        return attributes;
    }

    public Map<String, String> getTags() {
        return attributes;
    }
}
