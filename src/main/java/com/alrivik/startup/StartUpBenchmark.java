package com.alrivik.startup;

import android.os.Process;
import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Timeline of the app's cold start. All times are milliseconds of
 * {@link SystemClock#elapsedRealtime()}, the clock the process start time is given in, so a
 * duration is a plain difference of two values. Each named point is kept once (the first time it
 * is reached); {@link #mark} and {@link #addStage} add free-form stages in order.
 */
public final class StartUpBenchmark {

    private static final String TAG = "StartUpBenchmark";

    public static final String POINT_APP_CREATE = "app_create";
    public static final String POINT_APP_END = "app_end";
    public static final String POINT_ACTIVITY_CREATE = "activity_create";
    public static final String POINT_RESUME_FINISHED = "resume_finished";
    public static final String POINT_FIRST_LAYOUT = "first_layout";
    public static final String POINT_FIRST_PRE_DRAW = "first_pre_draw";
    public static final String POINT_FIRST_DRAW = "first_draw";
    public static final String POINT_HOME_LOGO_READY = "home_logo_ready";
    public static final String POINT_UNET_INIT = "unet_init";
    public static final String POINT_CHAT_FIRST_RENDERED = "chat_first_rendered";

    private static final long sClassLoadTime = SystemClock.elapsedRealtime();
    private static final Map<String, Long> sPoints = new LinkedHashMap<>();
    private static final List<String> sStages = new ArrayList<>();

    private StartUpBenchmark() {
    }

    public static long getNowMillis() {
        return SystemClock.elapsedRealtime();
    }

    /** When the process was started by the system. */
    public static long getProcessStartTime() {
        return Process.getStartElapsedRealtime();
    }

    public static long getStartMillis() {
        return getProcessStartTime();
    }

    public static long getLaunchStartTime() {
        return getProcessStartTime();
    }

    public static long getStartupBeginTime() {
        return getProcessStartTime();
    }

    /** When the application started to create; the class load time until that is recorded. */
    public static long getAppStartTime() {
        return point(POINT_APP_CREATE, sClassLoadTime);
    }

    public static long getAppCreateTime() {
        return getAppStartTime();
    }

    /** When the application finished creating; 0 until then. */
    public static long getAppEndTime() {
        return point(POINT_APP_END, 0L);
    }

    public static long getActivityCreateTime() {
        return point(POINT_ACTIVITY_CREATE, 0L);
    }

    // ---- points ----

    public static void onAppCreate() {
        reach(POINT_APP_CREATE);
    }

    public static void onAppCreateEnd() {
        reach(POINT_APP_END);
    }

    public static void onActivityCreate() {
        reach(POINT_ACTIVITY_CREATE);
    }

    public static void onResumeFinished() {
        reach(POINT_RESUME_FINISHED);
    }

    public static void onFirstLayout() {
        reach(POINT_FIRST_LAYOUT);
    }

    public static void recordFirstLayout() {
        reach(POINT_FIRST_LAYOUT);
    }

    public static void onFirstPreDraw() {
        reach(POINT_FIRST_PRE_DRAW);
    }

    public static void onFirstDraw() {
        reach(POINT_FIRST_DRAW);
    }

    public static void onHomeLogoReady() {
        reach(POINT_HOME_LOGO_READY);
    }

    public static void recordUnetInit() {
        reach(POINT_UNET_INIT);
    }

    public static void markChatFirstRendered() {
        reach(POINT_CHAT_FIRST_RENDERED);
    }

    // ---- free stages ----

    /** Adds a stage with the time since the process started; an empty name marks a step only. */
    public static void mark(String stage) {
        long cost = getNowMillis() - getProcessStartTime();
        synchronized (sStages) {
            sStages.add((stage == null ? "" : stage) + ":" + cost);
        }
    }

    public static void addStage(String stage) {
        mark(stage);
    }

    /** The stages in the order they were added, each as "name:millis since process start". */
    public static List<String> getStages() {
        synchronized (sStages) {
            return Collections.unmodifiableList(new ArrayList<>(sStages));
        }
    }

    private static void reach(String name) {
        synchronized (sPoints) {
            if (!sPoints.containsKey(name)) {
                long now = getNowMillis();
                sPoints.put(name, now);
                Log.d(TAG, name + " +" + (now - getProcessStartTime()) + "ms");
            }
        }
    }

    private static long point(String name, long fallback) {
        synchronized (sPoints) {
            Long t = sPoints.get(name);
            return t == null ? fallback : t;
        }
    }
}
