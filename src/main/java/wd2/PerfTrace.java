package wd2;

import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The camera home's performance trace: steps of a tab click / switch (creating the manager, sub
 * tabs and effects, (in)activating effects, the first effect draw) are marked with the uptime
 * since the trace began. commit() logs the trace (every step, and the time between each
 * start_X / end_X pair); reset() starts a new one; flush() does both.
 */
public final class PerfTrace {

    private static final String TAG = "CameraPerfTrace";

    private static final Map<String, Long> marks = new LinkedHashMap<>();
    private static long traceStart;

    private PerfTrace() {
    }

    /** Marks a step at the current uptime (a repeated step keeps its first time). */
    public static synchronized void mark(String step) {
        long now = SystemClock.uptimeMillis();
        if (traceStart == 0) {
            traceStart = now;
        }
        if (!marks.containsKey(step)) {
            marks.put(step, now);
        }
    }

    /** A tab was clicked: a new trace starts here. */
    public static synchronized void onTabClick() {
        marks.clear();
        traceStart = 0;
        mark("tab_click");
    }

    public static void onTabSwitch() {
        mark("tab_switch");
    }

    public static void onTabScroll() {
        mark("tab_scroll");
    }

    /** The tab effect drew its first frame. */
    public static void onEffectDrawn() {
        mark("effect_drawn");
    }

    public static void traceTabChange(String tabName) {
        mark("tab_change_" + tabName);
    }

    public static void traceSubTabChange(String subTabName) {
        mark("sub_tab_change_" + subTabName);
    }

    public static void traceSubTabSwitch() {
        mark("sub_tab_switch");
    }

    /** Logs the current trace; it stays until reset(). */
    public static synchronized void commit() {
        if (marks.isEmpty()) {
            return;
        }
        StringBuilder sb = new StringBuilder("trace:");
        for (Map.Entry<String, Long> entry : marks.entrySet()) {
            sb.append(' ').append(entry.getKey()).append('=').append(entry.getValue() - traceStart).append("ms");
        }
        List<String> spans = new ArrayList<>();
        for (Map.Entry<String, Long> entry : marks.entrySet()) {
            String key = entry.getKey();
            if (key.startsWith("start_")) {
                Long end = marks.get("end_" + key.substring("start_".length()));
                if (end != null) {
                    spans.add(key.substring("start_".length()) + "=" + (end - entry.getValue()) + "ms");
                }
            }
        }
        if (!spans.isEmpty()) {
            sb.append(" | spans: ").append(spans);
        }
        Log.i(TAG, sb.toString());
    }

    public static synchronized void reset() {
        marks.clear();
        traceStart = 0;
    }

    /** Logs what is left of the trace and clears it (the window is going away). */
    public static synchronized void flush() {
        commit();
        reset();
    }
}
