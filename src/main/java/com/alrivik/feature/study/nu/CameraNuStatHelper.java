package com.alrivik.feature.study.nu;

import android.os.SystemClock;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stats of a new user's first camera visit. The first use of the camera assets home page
 * (FlutterBizInterceptor) starts a trace: its trace id and parent id go to the page in its params
 * ("nu_trace_id", "nu_parent_id"), and the events that follow (the Flutter window's life, its back
 * key, the camera window's creation) are reported under the same trace, each one the parent of
 * the next. Without a started trace nothing is reported.
 */
public class CameraNuStatHelper {
    private static String sTraceId;
    private static String sParentId;
    private static long sWindowStartTime;

    /** Starts a new trace; the trace id is also the first parent id. */
    public static synchronized void startTrace() {
        sTraceId = UUID.randomUUID().toString();
        sParentId = sTraceId;
        sWindowStartTime = 0L;
    }

    public static synchronized String getTraceId() {
        return sTraceId;
    }

    public static synchronized String getParentId() {
        return sParentId;
    }

    public static void onWindowCreate() {
        report("nu_flutter_window_create", null);
    }

    public static synchronized void onWindowStart() {
        if (sTraceId != null) {
            sWindowStartTime = SystemClock.elapsedRealtime();
        }
        report("nu_flutter_window_start", null);
    }

    /** Reports the time shown since the last onWindowStart. */
    public static void onWindowStop() {
        String duration = null;
        synchronized (CameraNuStatHelper.class) {
            if (sWindowStartTime > 0L) {
                duration = String.valueOf(SystemClock.elapsedRealtime() - sWindowStartTime);
                sWindowStartTime = 0L;
            }
        }
        report("nu_flutter_window_stop", duration);
    }

    /** The window is gone: reported, then the trace ends. */
    public static void onWindowDestroy() {
        report("nu_flutter_window_destroy", null);
        synchronized (CameraNuStatHelper.class) {
            sTraceId = null;
            sParentId = null;
            sWindowStartTime = 0L;
        }
    }

    public static void statBackClick() {
        report("nu_flutter_back_click", null);
    }

    /** The camera window was created within the trace. */
    public static void reportCreate() {
        report("nu_camera_window_create", null);
    }

    private static void report(String eventName, String duration) {
        Map<String, String> args = new HashMap<>();
        synchronized (CameraNuStatHelper.class) {
            if (sTraceId == null) {
                return;
            }
            String spanId = UUID.randomUUID().toString();
            args.put("nu_trace_id", sTraceId);
            args.put("nu_parent_id", sParentId);
            args.put("nu_span_id", spanId);
            sParentId = spanId;
        }
        args.put("ev_ct", "visual");
        if (duration != null) {
            args.put("duration", duration);
        }
        StatAgent.trackCustomEvent(null, 19999, eventName, null, null, null, args);
    }

    private CameraNuStatHelper() {
    }
}
