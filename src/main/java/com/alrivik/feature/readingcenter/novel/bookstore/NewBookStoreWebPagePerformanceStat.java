/*
 * Times the load of a new book store web page: start() opens a trace, stamps the start time and
 * arms a 20 second timeout on the main looper, and recordStep() stores each named step's first
 * offset from that start. The first key step recorded while the trace is open closes it and
 * reports every step cost, the total cost, the load result and the extras as one event. It then
 * clears the maps and cancels the timeout. If no key step arrives in time, the timeout marks the
 * load failed and records the error step itself, which reports the trace.
 */
package com.alrivik.feature.readingcenter.novel.bookstore;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.service.api.EventService;
import locator.ServiceLocator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 新书城webpage性能埋点
 */
public class NewBookStoreWebPagePerformanceStat {
    /**
     * Only TRACE_STARTED lets steps be recorded; it stays null until the first start().
     */
    private volatile TraceState state;
    private long startTime;
    private Map<String, Long> stepCosts;
    private Map<String, String> extras;

    /**
     * start() does not reset this, so a result set during one trace carries into the next unless
     * it is set again.
     */
    private volatile LoadResult loadResult = LoadResult.UNKNOWN;

    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Runs on the main thread; because step_url_load_error is a key step, recording it closes and
     * reports the trace with reason time_out, unless a key step has already ended it.
     */
    private final Runnable timeoutRunnable = () -> {
        Map<String, String> map = new HashMap<>();
        map.put("reason", "time_out");
        setLoadResult(LoadResult.FAIL);
        addExtras(map);
        recordStep("step_url_load_error");
    };

    /**
     * Any one of these steps ends the trace; every other step is only timed.
     */
    public List<String> keySteps = new ArrayList<String>() {{
        add("step_url_load_error");
        add("step_app_dest");
        add("step_web_notify_page_exposure");
    }};

    /**
     * Extras are dropped before the first start(), and start() clears them, so they must be added
     * after start() to be reported.
     */
    public void addExtras(Map<String, String> extras) {
        if (this.extras != null)
            this.extras.putAll(extras);
    }

    /**
     * Stops only the timeout; the trace stays open until a key step is recorded.
     */
    public void cancelTimeout() {
        handler.removeCallbacks(timeoutRunnable);
    }

    public void start() {
        state = TraceState.TRACE_STARTED;
        if (stepCosts == null) {
            stepCosts = new HashMap<>();
        }
        if (extras == null) {
            extras = new HashMap<>();
        }
        extras.clear();
        stepCosts.clear();
        startTime = System.currentTimeMillis();
        // Removing first keeps a restarted trace from leaving two timeouts pending.
        handler.removeCallbacks(timeoutRunnable);
        // 20秒内未走到关键步骤则按超时失败上报
        handler.postDelayed(timeoutRunnable, 20 * 1000);
    }

    public void setLoadResult(LoadResult loadResult) {
        this.loadResult = loadResult;
    }

    public void recordStep(String stepName) {
        // The time is taken before the checks so the cost reflects the moment of the call.
        long time = System.currentTimeMillis();
        if (!isValid()) {
            return;
        }
        // The first record of a step wins; repeats and empty names are ignored.
        if (TextUtils.isEmpty(stepName) || stepCosts.containsKey(stepName)) {
            return;
        }
        // For example, start() at 1000 ms and a step at 1350 ms store a cost of 350.
        long cost = time - startTime;
        stepCosts.put(stepName, cost);
        if (!isKeyStep(stepName)) {
            return;
        }

        if (state == TraceState.TRACE_STARTED) {
            String loadResultStr;
            // SUCCESS is reported as "1", UNKNOWN as "-1" and FAIL as "0".
            if (loadResult == LoadResult.SUCCESS) {
                loadResultStr = "1";
            } else if (loadResult == LoadResult.UNKNOWN) {
                loadResultStr = "-1";
            } else if (loadResult == LoadResult.FAIL) {
                loadResultStr = "0";
            } else
                loadResultStr = "";
            if (state == TraceState.TRACE_STARTED) {
                state = TraceState.TRACE_END;
                StringBuilder stepBehavior = new StringBuilder();

                long finishCost = System.currentTimeMillis() - startTime;
                Map<String, String> eventParams = new HashMap<>();
                try {


                    if (stepCosts != null && !stepCosts.isEmpty()) {
                        Iterator<Map.Entry<String, Long>> iterator = stepCosts.entrySet().iterator();
                        while (iterator.hasNext()) {
                            Map.Entry<String, Long> entry = iterator.next();
                            // Steps with a negative offset, as after the clock moved back, are
                            // left out.
                            if (!TextUtils.isEmpty(entry.getKey()) && entry.getValue() >= 0) {
                                eventParams.put(entry.getKey(), String.valueOf(entry.getValue()));
                                stepBehavior.append(entry.getKey() + ":" + entry.getValue());
                                stepBehavior.append("|");
                            }
                        }
                        String stepBehaviorStr = stepBehavior.toString();
                        if (stepBehaviorStr.endsWith("|")) {
                            stepBehaviorStr = stepBehaviorStr.substring(0, stepBehaviorStr.length() - 1);
                        }
                    }
                    eventParams.put("total_cost", String.valueOf(finishCost));
                    eventParams.put("load_result", loadResultStr);
                    // Extras go in last, so an extra named total_cost or load_result replaces the
                    // computed value.
                    if (extras != null)
                        eventParams.putAll(extras);
                    eventParams.toString();
                    EventService eventService = ServiceLocator.get(EventService.class);
                    if (eventService != null)
                        eventService.trackEvent("page_virtual", "page_virtual", "re_bookstore_web_page_trace", eventParams);
                } catch (Throwable t) {

                }
                // With the state now TRACE_END and the maps cleared, later recordStep calls return
                // at once until the next start().
                if (stepCosts != null) stepCosts.clear();
                if (extras != null) extras.clear();
                startTime = 0;
                handler.removeCallbacks(timeoutRunnable);
            }
        }
    }

    private boolean isKeyStep(String stepName) {
        return keySteps.contains(stepName);
    }

    private boolean isValid() {
        return state == TraceState.TRACE_STARTED && stepCosts != null;
    }

    public enum TraceState {
        TRACE_STARTED,
        TRACE_END
    }

    public enum LoadResult {
        UNKNOWN,
        SUCCESS,
        FAIL
    }
}
