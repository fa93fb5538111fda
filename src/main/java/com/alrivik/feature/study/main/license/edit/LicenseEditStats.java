/*
 * Keeps process-wide timings and a counter for the license edit flow in static fields and reports
 * them as StatAgent events. reset clears every timestamp and starts the so-load clock,
 * recordEditOpen starts the total clock and bumps a persisted open counter, recordImageStart and
 * recordImageEnd stamp each page by index, and then reportProcessSuccess or reportProcessFailure
 * sends the final event. The duration math assumes calls in that order. Every method first yields
 * to its ISurgeon dispatch when that key is supported.
 */
package com.alrivik.feature.study.main.license.edit;

import android.util.SparseArray;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.config.ReleaseConfig;

import appconfig.AppConfig;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class LicenseEditStats {
    private static transient ISurgeon $surgeonFlag;
    /**
     * These timestamps are wall-clock milliseconds; they start at -1 and go back to -1 on reset.
     */
    private static long soLoadStartTime = -1;
    private static long soLoadEndTime = -1;
    private static long mnnLoadEndTime = -1;
    private static long totalStartTime = -1;
    /**
     * Keyed by page index; reportProcessSuccess pairs the start and end entries that share a key.
     */
    private static SparseArray<Long> imageEndTimes = new SparseArray<>();
    private static SparseArray<Long> imageStartTimes = new SparseArray<>();

    public static void recordImageEnd(int index) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon.surgeon$dispatch("6", new Object[]{index});
        } else {
            // A second call for the same index overwrites the earlier time, so the last call wins.
            imageEndTimes.put(index, Long.valueOf(System.currentTimeMillis()));
        }
    }

    public static void recordImageStart(int index) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{index});
        } else {
            imageStartTimes.put(index, Long.valueOf(System.currentTimeMillis()));
        }
    }

    public static void recordEditOpen() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[0]);
            return;
        }
        totalStartTime = System.currentTimeMillis();
        String key = "key_open_license_edit_window_count";
        // The count is kept in AppConfig, so it survives restarts; with nothing stored it starts
        // at 0 and the first open reports 1.
        long openCount = AppConfig.getInstance().getLong(key, 0L) + 1;
        AppConfig.getInstance().putLong(key, openCount);
        HashMap<String, String> stats = new HashMap<>();
        stats.put("use_license_count", String.valueOf(openCount));
        StatAgent.trackEvent("open_license_edit_start", stats);
    }

    public static void reset() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[0]);
            return;
        } else if (InstrumentAPI.support(surgeon, "7")) {
            surgeon.surgeon$dispatch("7", new Object[0]);
        } else {
            soLoadStartTime = -1;
            soLoadEndTime = -1;
            mnnLoadEndTime = -1;
            totalStartTime = -1;
            imageStartTimes.clear();
            imageEndTimes.clear();
        }
        // This line runs after a local reset and also after the "7" dispatch, so the so-load clock
        // starts at the end of reset.
        soLoadStartTime = System.currentTimeMillis();
    }

    public static void reportProcessSuccess(Map<String, String> stats) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            surgeon.surgeon$dispatch("8", new Object[]{stats});
            return;
        }
        long totalEndTime = System.currentTimeMillis();
        HashMap<String, String> events = new HashMap<>();
        if (stats != null && !stats.isEmpty()) {
            events.putAll(stats);
        }
        events.put("process_result", "1");
        events.put("total_cost_tm", String.valueOf(totalEndTime - totalStartTime));
        // Counts only load time after the window opened: with totalStart 1000 and soLoadEnd 1300
        // it is 300, but with soLoadEnd 900 it is 0.
        long soLoadTm = totalStartTime > soLoadEndTime ? 0 : soLoadEndTime - totalStartTime;
        // With totalStart 1000 and mnnEnd 1500 it is 200 when soLoadEnd is 1300, or 500 when
        // soLoadEnd is 900; an mnnEnd of 800 gives 0.
        long mnnLoadTm = mnnLoadEndTime > totalStartTime ? soLoadEndTime > totalStartTime ? mnnLoadEndTime - soLoadEndTime : mnnLoadEndTime - totalStartTime : 0;
        events.put("exp_load_so_tm", String.valueOf(soLoadTm));
        events.put("exp_load_mnn_tm", String.valueOf(mnnLoadTm));
        // Here the default is 1, unlike the 0 used when counting opens.
        events.put("use_license_count", String.valueOf(AppConfig.getInstance().getLong("key_open_license_edit_window_count", 1L)));
        events.put("load_so_tm", String.valueOf(soLoadEndTime - soLoadStartTime));
        events.put("load_mnn_tm", String.valueOf(mnnLoadEndTime - soLoadEndTime));
        try {
            // The loop reads keys 0 to size-1, so it assumes pages were stamped with consecutive
            // indices from 0; stamps on 1 and 2 only make get(0) return null and add no per-image
            // entries.
            if (imageStartTimes.size() > 0 && imageEndTimes.size() > 0 && imageStartTimes.size() == imageEndTimes.size()) {
                for (int i = 0; i < imageStartTimes.size(); i++) {
                    long startTime = imageStartTimes.get(i).longValue();
                    long endTime = imageEndTimes.get(i).longValue();
                    events.put("process_image_tm_" + i, String.valueOf(endTime - startTime));
                    // The same clipping as exp_load_mnn_tm: a page that started before the window
                    // opened counts only from totalStartTime, and one that ended before it counts
                    // as 0.
                    events.put("exp_process_image_tm_" + i, String.valueOf(endTime > totalStartTime ? startTime > totalStartTime ? endTime - startTime : endTime - totalStartTime : 0));
                }
            }
        } catch (Throwable ignored) {
            // an index without both timestamps ends the per-image entries
        }
        if (ReleaseConfig.isDevRelease()) {
            Arrays.toString(events.entrySet().toArray());
        }
        StatAgent.trackEvent("process_license_image_end", events);
    }

    public static void reportProcessFailure(String msg) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            surgeon.surgeon$dispatch("9", new Object[]{msg});
            return;
        }
        long totalEndTime = System.currentTimeMillis();
        // If recordEditOpen never ran after reset, totalStartTime is -1 and this duration becomes
        // the current time plus one.
        long totalDurationMs = totalEndTime - totalStartTime;
        HashMap<String, String> stats = new HashMap<>();
        stats.put("process_result", "0");
        // A null msg is stored as a null value, which HashMap accepts.
        stats.put("process_error_msg", msg);
        stats.put("total_cost_tm", String.valueOf(totalDurationMs));
        if (ReleaseConfig.isDevRelease()) {
            Arrays.toString(stats.entrySet().toArray());
        }
        StatAgent.trackEvent("process_license_image_end", stats);
    }
}
