package com.alrivik.startup;

import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Measures how long a feature takes to open: {@link #start} (or one of its aliases) marks the
 * moment the user asked for it, {@link #record} the moment it is on screen. A record without a
 * start is measured from the process start. Results are kept and written to the log.
 */
public final class StartupPerfStat {

    private static final String TAG = "StartupPerfStat";

    /** How the feature's page is made. */
    public enum Type {
        VIEW, FLUTTER, H5, WEEX, NATIVE
    }

    /** One measured opening. */
    public static final class Result {
        public final String feature;
        public final Type type;
        public final String scene;
        public final long costMillis;

        Result(String feature, Type type, String scene, long costMillis) {
            this.feature = feature;
            this.type = type;
            this.scene = scene;
            this.costMillis = costMillis;
        }
    }

    private static final Map<String, Long> sStarts = new HashMap<>();
    private static final List<Result> sResults = new ArrayList<>();

    private StartupPerfStat() {
    }

    public static void start(String feature) {
        synchronized (sStarts) {
            sStarts.put(feature, SystemClock.elapsedRealtime());
        }
    }

    public static void begin(String feature) {
        start(feature);
    }

    public static void onFeatureStart(String feature) {
        start(feature);
    }

    public static void mark(String feature) {
        start(feature);
    }

    public static void markPoint(String feature) {
        start(feature);
    }

    /** The feature is on screen. */
    public static void record(String feature, Type type, String scene) {
        long now = SystemClock.elapsedRealtime();
        Long begin;
        synchronized (sStarts) {
            begin = sStarts.remove(feature);
        }
        long from = begin != null ? begin : StartUpBenchmark.getProcessStartTime();
        Result r = new Result(feature, type, scene, now - from);
        synchronized (sResults) {
            sResults.add(r);
        }
        Log.d(TAG, feature + "/" + type + (scene == null ? "" : "/" + scene) + " " + r.costMillis + "ms");
    }

    public static void record(String feature) {
        record(feature, Type.VIEW, null);
    }

    public static void end(String feature) {
        record(feature, Type.VIEW, null);
    }

    public static void stat(String feature, Type type, String scene) {
        record(feature, type, scene);
    }

    public static void commitStage(String feature, Type type, String scene) {
        record(feature, type, scene);
    }

    public static List<Result> getResults() {
        synchronized (sResults) {
            return Collections.unmodifiableList(new ArrayList<>(sResults));
        }
    }
}
