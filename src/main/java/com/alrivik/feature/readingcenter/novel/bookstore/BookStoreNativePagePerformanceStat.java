/*
 * Times a single bookstore page load, with all state held in one process-wide instance. startTrace
 * resets the state and records a start time, and recordStep stores each step's elapsed
 * milliseconds once. The first end step closes the trace: it builds parameters from the step
 * costs, the total cost, a load-result code and any extras, sends them through EventService, and
 * clears the state. Steps recorded before startTrace or after the end step are ignored until the
 * next startTrace.
 */
package com.alrivik.feature.readingcenter.novel.bookstore;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import registry.ApiRegistry;
import app.service.api.EventService;

/**
 * @Description: 阅读中心-书城tab虚拟页性能统计
 **/
public class BookStoreNativePagePerformanceStat {
    public enum LoadResult {
        UNKNOWN,
        SUCCESS,
        FAIL
    }

    public enum TraceState {
        TRACE_STARTED,
        TRACE_END
    }

    private long startTime;

    private Map<String, Long> stepCosts;

    /**
     * Volatile because setLoadResult may be called from another thread. At the end step SUCCESS
     * maps to "1", FAIL to "0" and UNKNOWN to "-1".
     */
    private volatile LoadResult loadResult = LoadResult.UNKNOWN;

    /**
     * Null until the first startTrace; recordStep acts only while this is TRACE_STARTED.
     */
    private volatile TraceState traceState;

    /**
     * Created by the first startTrace; until then addExtras drops what it receives.
     */
    private Map<String, String> extras;

    private static class SingletonHolder {
        static BookStoreNativePagePerformanceStat instance = new BookStoreNativePagePerformanceStat();
    }

    private BookStoreNativePagePerformanceStat() {
    }

    public static BookStoreNativePagePerformanceStat getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Any step in this list closes the trace when recorded.
     */
    public List<String> endSteps = new ArrayList<String>() {
        {
            add("step_end_load_data");
        }
    };

    public void addExtras(Map<String, String> extras) {
        if (this.extras != null) {
            this.extras.putAll(extras);
        }
    }

    /**
     * Clearing both maps keeps a previous load's values out of this trace.
     */
    public void startTrace() {
        traceState = TraceState.TRACE_STARTED;
        loadResult = LoadResult.UNKNOWN;
        if (stepCosts == null) {
            stepCosts = new HashMap<>();
        }
        if (extras == null) {
            extras = new HashMap<>();
        }
        extras.clear();
        stepCosts.clear();
        startTime = System.currentTimeMillis();
    }

    public void setLoadResult(LoadResult loadResult) {
        this.loadResult = loadResult;
    }

    public void recordStep(String step) {
        if (traceState != TraceState.TRACE_STARTED || stepCosts == null) return;
        if (TextUtils.isEmpty(step)) return;
        // 已经记录过了，不需要再次记录
        if (stepCosts.containsKey(step)) {
            return;
        }
        // Elapsed wall-clock milliseconds since startTrace; for example, a start at 1000 and a
        // step at 1250 store 250.
        long cost = System.currentTimeMillis() - startTime;
        stepCosts.put(step, cost);

        if (endSteps.contains(step)) {
            Map<String, String> ext = extras;
            if (traceState == TraceState.TRACE_STARTED) {
                String loadResultValue = "";
                if (loadResult == LoadResult.SUCCESS) {
                    loadResultValue = "1";
                } else if (loadResult == LoadResult.UNKNOWN) {
                    loadResultValue = "-1";
                } else if (loadResult == LoadResult.FAIL) {
                    loadResultValue = "0";
                }
                traceState = TraceState.TRACE_END;
                long totalCost = System.currentTimeMillis() - startTime;
                try {
                    Map<String, String> utParams = new HashMap<>();
                    // 记录埋点
                    if (stepCosts != null && !stepCosts.isEmpty()) {
                        StringBuilder msg = new StringBuilder();
                        for (Map.Entry<String, Long> stringLongEntry : stepCosts.entrySet()) {
                            String key = stringLongEntry.getKey();
                            Long costItem = stringLongEntry.getValue();
                            // Skips empty keys and negative costs, which can appear if the wall
                            // clock moves backwards during a trace.
                            if (TextUtils.isEmpty(key) || costItem < 0) continue;
                            utParams.put(key, String.valueOf(costItem));
                            msg.append(key).append(":").append(costItem).append("|");
                        }
                        String msgStr = msg.toString();
                        if (msgStr.endsWith("|")) {
                            msgStr = msgStr.substring(0, msgStr.length() - 1);
                        }
                    }
                    utParams.put("total_cost", String.valueOf(totalCost));
                    utParams.put("load_result", loadResultValue);
                    if (ext != null) {
                        // Extras are added last, so an extra that shares a key with a step,
                        // total_cost or load_result overrides that value.
                        utParams.putAll(ext);
                    }
                    String des = utParams.toString();
                    // stats
                    EventService eventService = ApiRegistry.get(EventService.class);
                    if (eventService != null) {
                        eventService.trackEvent("page_virtual", "page_virtual", "bookstore_native_page_trace", utParams);
                    }
                } catch (Throwable ignored) {
                }
                // reset for the next trace
                if (stepCosts != null) {
                    stepCosts.clear();
                }
                if (extras != null) {
                    extras.clear();
                }
                // Set to zero so a later step cannot reuse this trace's start; steps are already
                // blocked by TRACE_END until startTrace runs again.
                startTime = 0;
            }
        }
    }
}
