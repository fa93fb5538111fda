package com.alrivik.feature.homepage;

import android.os.Build;
import android.os.SystemClock;

import com.alrivik.business.stat.StatAgent;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

/**
 * Measures how the home page comes up: the time of each step of its start and its refreshes.
 * The first refresh after the start reports the steps once per process (event "home_page_perf");
 * later refreshes are only counted.
 */
public final class HomePagePerf {

    /** The steps of the home page start. */
    public enum StepKey {
        /** Just before the home page is created. */
        HOME_INIT_BEFORE_TIME("t_home_init_before"),
        /** The home background finished its first draw. */
        HOME_BACKGROUND_DRAW_FINISH_TIME("t_home_background_draw_finish"),
        /** The latest draw of the logo area, doodle included. */
        HOME_LAST_DISPATCH_DRAW_DOODLE_TIME("t_home_last_dispatch_draw_doodle"),
        /** The first touch on the home page. */
        HOME_FIRST_TOUCH_TIME("t_home_first_touch");

        public final String key;

        StepKey(String key) {
            this.key = key;
        }
    }

    private static final Map<StepKey, Long> sSteps = new EnumMap<>(StepKey.class);
    private static final long sProcessStart = System.currentTimeMillis() - (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
            ? SystemClock.uptimeMillis() - android.os.Process.getStartUptimeMillis() : 0);
    private static int sRefreshCount;
    private static boolean sReported;

    private HomePagePerf() {
    }

    /** The step happened at time (epoch ms); only the first time of each step is kept. */
    public static synchronized void recordStep(StepKey step, long time) {
        if (step != null && !sSteps.containsKey(step)) {
            sSteps.put(step, time);
        }
    }

    /** The step happened now; only the first time of each step is kept. */
    public static void recordStep(StepKey step) {
        recordStep(step, System.currentTimeMillis());
    }

    /** The step happened now; each call replaces the time kept before. */
    public static synchronized void markStep(StepKey step) {
        if (step != null) {
            sSteps.put(step, System.currentTimeMillis());
        }
    }

    /**
     * The home page was hidden: a start that has not reported yet was broken off, so its steps are
     * not reported by a later refresh.
     */
    public static synchronized void onHomeHidden() {
        sReported = true;
    }

    /** The home page refreshed; type names what refreshed it. */
    public static synchronized void recordRefresh(String type) {
        sRefreshCount++;
        if (sReported) {
            return;
        }
        sReported = true;
        HashMap<String, String> params = new HashMap<>();
        params.put("refresh_type", type != null ? type : "");
        params.put("refresh_time", String.valueOf(System.currentTimeMillis() - sProcessStart));
        for (Map.Entry<StepKey, Long> e : sSteps.entrySet()) {
            params.put(e.getKey().key, String.valueOf(e.getValue() - sProcessStart));
        }
        StatAgent.onCustomEvent("home_page_perf", params);
    }
}
