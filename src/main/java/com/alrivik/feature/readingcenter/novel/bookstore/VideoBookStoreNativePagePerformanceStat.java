/*
 * Times the native video book store page until its first video frame: start() opens a trace and
 * stamps the start time, and recordStep() stores each named step's first offset from it. Recording
 * step_video_first_frame closes the trace and reports, as one event, all step costs, the total
 * cost, whether the init delay was marked, and the extras. One shared instance serves all callers
 * through getInstance(). There is no timeout, so a trace that never sees a first frame stays open
 * until start() is called again.
 */
package com.alrivik.feature.readingcenter.novel.bookstore;

import android.text.TextUtils;

import app.service.api.EventService;
import locator.ServiceLocator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 视频书城页面加载性能埋点
 */
public class VideoBookStoreNativePagePerformanceStat {
    private volatile TraceState state;
    private long startTime;
    private Map<String, Long> stepCosts;
    private Map<String, String> extras;

    /**
     * Set by markInitDelay() and never cleared in this class, so once it is marked every later
     * report sends true.
     */
    private boolean inInitDelay = false;

    /**
     * The only key step; recording it ends the trace.
     */
    public List<String> keySteps = new ArrayList<String>() {{
        add("step_video_first_frame");
    }};

    public static VideoBookStoreNativePagePerformanceStat getInstance() {
        return VideoBookStoreNativePagePerformanceStat.SingletonHolder.getInstance();
    }

    public void markInitDelay() {
        inInitDelay = true;
    }


    /**
     * Calling start() again discards any open trace's steps and extras without reporting them.
     */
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
    }

    public void recordStep(String stepName) {
        long time = System.currentTimeMillis();
        if (!isValid()) {
            return;
        }
        // Only the first record of each step counts; a step first recorded 1200 ms after start
        // keeps 1200 even if it is recorded again later.
        if (TextUtils.isEmpty(stepName) || stepCosts.containsKey(stepName)) {
            return;
        }
        long cost = time - startTime;
        stepCosts.put(stepName, cost);
        if (!isKeyStep(stepName)) {
            return;
        }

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
                        // Negative offsets, as after the clock moved back, are skipped.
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
                eventParams.put("is_in_init_first_article_delay", String.valueOf(inInitDelay));
                // Extras are added last, so on a key clash they override total_cost or the delay
                // flag.
                if (extras != null)
                    eventParams.putAll(extras);
                eventParams.toString();
                EventService eventService = ServiceLocator.get(EventService.class);
                if (eventService != null)
                    eventService.trackEvent("page_virtual", "page_virtual", "video_bookstore_page_trace", eventParams);
            } catch (Throwable t) {

            }
            // With the state at TRACE_END, later steps are ignored until the next start().
            if (stepCosts != null) stepCosts.clear();
            if (extras != null) extras.clear();
            startTime = 0;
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

    private VideoBookStoreNativePagePerformanceStat() {
    }

    private static final class SingletonHolder {
        /**
         * Created when the holder class is first loaded, which happens on the first getInstance()
         * call.
         */
        private static VideoBookStoreNativePagePerformanceStat instance = new VideoBookStoreNativePagePerformanceStat();

        static VideoBookStoreNativePagePerformanceStat getInstance() {
            return instance;
        }
    }
}
