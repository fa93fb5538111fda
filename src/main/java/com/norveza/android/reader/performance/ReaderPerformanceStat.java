/*
 * Collects timing for one traced operation (going by the enum, opening a book) and sends it as a
 * single analytics event. The process-wide instance is shared through getInstance. start resets
 * the state and marks the trace as running. beginEntry/endEntry time named intervals, and
 * recordStep times consecutive steps, while setOpenBookResult records the outcome. report then
 * builds one key/value map, passes it to EventService and clears everything. Only start and report
 * are synchronized; the recording methods are not.
 */
package com.norveza.android.reader.performance;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import app.service.api.EventService;
import locator.ServiceLocator;

public class ReaderPerformanceStat {

    /**
     * One named interval. Its start is set by beginEntry and its end by endEntry, and a zero in
     * either field means that time was never set.
     */
    public static class TimingEntry {

        private long endTime;
        private String name;
        private long startTime;

        public TimingEntry(String name2) {
            this.name = name2;
        }

        public long getCost() {
            return this.endTime - this.startTime;
        }

        public long getEndTime() {
            return this.endTime;
        }

        public String getName() {
            return this.name;
        }

        public long getStartTime() {
            return this.startTime;
        }

        /**
         * Entries still open when report runs have endTime 0 and fail this check, so they are left
         * out of the event. For example, start 1000 and end 1200 is valid with a cost of 200.
         */
        public boolean isValid() {
            return !TextUtils.isEmpty(this.name) && this.startTime > 0 && this.endTime > 0 && this.endTime >= this.startTime;
        }

        public void setEndTime(long endTime2) {
            this.endTime = endTime2;
        }

        public void setStartTime(long startTime2) {
            this.startTime = startTime2;
        }
    }

    public enum TraceState {
        TRACE_STARTED,
        TRACE_END
    }

    /**
     * Holder idiom: the instance is created when getInstance first touches this class, and JVM
     * class initialization runs the constructor once.
     */
    private static class InstanceHolder {
        static ReaderPerformanceStat instance = new ReaderPerformanceStat();
    }

    public enum OpenBookResult {
        UNKNOWN,
        SUCCESS,
        FAIL
    }

    /**
     * Both maps stay null until the first start. The entry map is a LinkedHashMap, so the summary
     * walks entries in the order they began.
     */
    private Map<String, TimingEntry> entryMap;
    private long startTime;
    private long lastStepTime;
    private Map<String, Long> stepCostMap;
    private volatile OpenBookResult openBookResult = OpenBookResult.UNKNOWN;
    private volatile TraceState traceState;

    ReaderPerformanceStat() {
    }

    /**
     * Before start, or after report has ended the trace, beginEntry, endEntry and recordStep
     * silently do nothing.
     */
    private boolean isTracing() {
        return this.traceState == TraceState.TRACE_STARTED && this.entryMap != null && this.stepCostMap != null;
    }

    public static ReaderPerformanceStat getInstance() {
        return InstanceHolder.instance;
    }

    public void beginEntry(String name) {
        // The first begin for a name wins, and repeats are ignored until start or report clears
        // the map.
        if (isTracing() && !TextUtils.isEmpty(name) && !this.entryMap.containsKey(name)) {
            long nowTime = System.currentTimeMillis();
            TimingEntry entry = new TimingEntry(name);
            entry.setStartTime(nowTime);
            this.entryMap.put(name, entry);
        }
    }

    public void endEntry(String name) {
        if (isTracing() && !TextUtils.isEmpty(name)) {
            long nowTime = System.currentTimeMillis();
            TimingEntry entry = (TimingEntry) this.entryMap.get(name);
            // An entry takes its end time only once and only if it was begun, so a second endEntry
            // keeps the first end time.
            if (entry != null && entry.getStartTime() > 0 && entry.getEndTime() <= 0) {
                entry.setEndTime(nowTime);
            }
        }
    }

    /**
     * Sends at most one event per trace, because traceState flips to TRACE_END before the map is
     * built, so later calls do nothing until start runs again.
     */
    public synchronized void report(Map<String, String> loadFlagInfo) {
        if (this.traceState == TraceState.TRACE_STARTED) {
            // SUCCESS maps to "1", FAIL to "0" and UNKNOWN to "-1".
            String loadFlag = "-1";
            if (this.openBookResult == OpenBookResult.SUCCESS) {
                loadFlag = "1";
            } else if (this.openBookResult == OpenBookResult.FAIL) {
                loadFlag = "0";
            }
            this.traceState = TraceState.TRACE_END;
            // Total time from start to now; for example, start at 1000 and report at 1450 gives
            // total_cost "450".
            long cost = System.currentTimeMillis() - this.startTime;
            Map<String, String> pageValues = new HashMap();
            try {
                if (!(this.entryMap == null || this.entryMap.isEmpty())) {
                    StringBuilder stringBuilder = new StringBuilder();
                    for (Map.Entry<String, TimingEntry> entry : this.entryMap.entrySet()) {
                        TimingEntry timingEntry = (TimingEntry) entry.getValue();
                        if (timingEntry != null && timingEntry.isValid()) {
                            pageValues.put(timingEntry.getName(), String.valueOf(timingEntry.getCost()));
                            stringBuilder.append(timingEntry.getName() + ":" + timingEntry.getCost());
                            stringBuilder.append("|");
                        }
                    }
                    String summary = stringBuilder.toString();
                    if (summary.endsWith("|")) {
                        summary.substring(0, summary.length() - 1);
                    }
                }
                if (!(this.stepCostMap == null || this.stepCostMap.isEmpty())) {
                    StringBuilder stringBuilder2 = new StringBuilder();
                    for (Map.Entry<String, Long> entry2 : this.stepCostMap.entrySet()) {
                        String stepName = (String) entry2.getKey();
                        Long costTime = (Long) entry2.getValue();
                        // Negative step costs, such as those caused by the clock stepping back,
                        // are dropped.
                        if (!TextUtils.isEmpty(stepName) && costTime.longValue() >= 0) {
                            pageValues.put(stepName, String.valueOf(costTime));
                            stringBuilder2.append(stepName + ":" + costTime);
                            stringBuilder2.append("|");
                        }
                    }
                    String stepSummary = stringBuilder2.toString();
                    if (stepSummary.endsWith("|")) {
                        stepSummary.substring(0, stepSummary.length() - 1);
                    }
                }
                // These keys are written after the entries and steps, so they replace any entry or
                // step with the same name. The loadFlagInfo keys go in last and override
                // everything before them.
                pageValues.put("total_cost", String.valueOf(cost));
                pageValues.put("result", loadFlag);
                if (loadFlagInfo != null) {
                    pageValues.putAll(loadFlagInfo);
                }
                String values = pageValues.toString();
                EventService eventService = ServiceLocator.get(EventService.class);
                if (eventService != null) {
                    eventService.trackEvent("page_virtual", "page_virtual", "reader_performance_trace", pageValues);
                }
            } catch (Throwable th) {
            }
            // The cleanup sits outside the try, so the maps are cleared and the times zeroed even
            // when building or tracking the event throws.
            if (this.entryMap != null) {
                this.entryMap.clear();
            }
            if (this.stepCostMap != null) {
                this.stepCostMap.clear();
            }
            this.startTime = 0;
            this.lastStepTime = 0;
        }
    }

    public long getStartTime() {
        return this.startTime;
    }

    /**
     * Sets tracing to running and clears earlier data, so calling start again discards an
     * unreported trace. A startTime of zero or less falls back to now.
     */
    public synchronized void start(long startTime) {
        this.traceState = TraceState.TRACE_STARTED;
        this.openBookResult = OpenBookResult.UNKNOWN;
        if (this.entryMap == null) {
            this.entryMap = new LinkedHashMap();
        }
        if (this.stepCostMap == null) {
            this.stepCostMap = new HashMap();
        }
        this.entryMap.clear();
        this.stepCostMap.clear();
        if (startTime <= 0) {
            startTime = System.currentTimeMillis();
        }
        this.startTime = startTime;
        // The first recordStep measures from the trace start.
        this.lastStepTime = startTime;
    }

    public void setOpenBookResult(OpenBookResult isSucOpenBook) {
        this.openBookResult = isSucOpenBook;
    }

    // Records the time elapsed since the previous step (or since the trace started).
    public void recordStep(String stepName) {
        // Each step name counts once per trace. For example, start at 1000, step "a" at 1200
        // records 200, and step "b" at 1500 records 300.
        if (isTracing() && !TextUtils.isEmpty(stepName) && !this.stepCostMap.containsKey(stepName)) {
            long nowTime = System.currentTimeMillis();
            this.stepCostMap.put(stepName, Long.valueOf(nowTime - this.lastStepTime));
            this.lastStepTime = nowTime;
        }
    }
}
