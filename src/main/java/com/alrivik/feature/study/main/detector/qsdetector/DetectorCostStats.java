package com.alrivik.feature.study.main.detector.qsdetector;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Gathers the costs of a detector's frames (frame conversion and algorithm time, in ms) and
 * reports their count, averages and maxima for the detector's module when flushed; the extra
 * values of the last frame go with the report.
 */
public class DetectorCostStats {

    private static final String PAGE = "page_camera_detector";
    private static final String EVENT = "detector_cost";

    private final String module;
    private int count;
    private long convertTotal;
    private long algoTotal;
    private long convertMax;
    private long algoMax;
    private final Map<String, String> lastExtra = new HashMap<>();

    public DetectorCostStats(String module) {
        this.module = module;
    }

    public synchronized void addCost(long convertCost, long algoCost, Map<String, String> extra) {
        count++;
        convertTotal += convertCost;
        algoTotal += algoCost;
        convertMax = Math.max(convertMax, convertCost);
        algoMax = Math.max(algoMax, algoCost);
        lastExtra.clear();
        if (extra != null) {
            lastExtra.putAll(extra);
        }
    }

    /** Reports what was gathered since the last flush (nothing when no frame was added) and starts over. */
    public synchronized void flush() {
        if (count == 0) {
            return;
        }
        Map<String, String> args = new HashMap<>(lastExtra);
        args.put("module", module);
        args.put("count", String.valueOf(count));
        args.put("convert_avg", String.valueOf(convertTotal / count));
        args.put("convert_max", String.valueOf(convertMax));
        args.put("algo_avg", String.valueOf(algoTotal / count));
        args.put("algo_max", String.valueOf(algoMax));
        StatAgent.customStat(PAGE, StatAgent.EVENT_CUSTOM, EVENT, null, null, null, args);
        count = 0;
        convertTotal = 0;
        algoTotal = 0;
        convertMax = 0;
        algoMax = 0;
        lastExtra.clear();
    }
}
