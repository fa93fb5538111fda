/*
 * Times the loading steps of a web page and reports them once as a tracking event. startTrace
 * clears state and stamps the start time. Each recordStep call then stores the first elapsed time
 * per step name, and a step named in endStepNames ends the trace by sending step costs, total
 * cost, load result, extras and business name through EventService. After that, steps are ignored
 * until startTrace is called again.
 */
package com.alrivik.feature.readingcenter;

import android.text.TextUtils;

import locator.ServiceLocator;
import app.service.api.EventService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NovelWebPagePerformanceStat {

    /**
     * Read when the trace ends and not reset by startTrace, so a result set during an earlier
     * trace carries into the next one unless set again.
     */
    private volatile LoadResult loadResult = LoadResult.UNKNOWN;

    private String bizName = "";

    /**
     * Null until startTrace, so recordStep does nothing before the first trace starts.
     */
    private volatile TraceState traceState;

    private Map<String, String> extras;

    //step->耗时
    private Map<String, Long> stepCosts;

    private long startTime;

    /**
     * Names of steps that end the trace; callers may add more, and the first of them recorded ends
     * it.
     */
    public List<String> endStepNames = new ArrayList<String>() {
        {
            add("step_web_t2");
        }
    };

    public NovelWebPagePerformanceStat(String bizName) {
        this.bizName = bizName;
    }

    public void addExtras(Map<String, String> newExtras) {
        // Extras given before startTrace creates the map are dropped, and startTrace clears any
        // added earlier, so add them after starting.
        if (extras != null) {
            extras.putAll(newExtras);
        }
    }

    public void startTrace() {
        traceState = TraceState.TRACE_STARTED;

        if (stepCosts == null) {
            stepCosts = new HashMap<>();
        }

        if (extras == null) {
            extras = new HashMap<>();
        }

        extras.clear();
        stepCosts.clear();
        // Every step cost is measured against this wall-clock stamp.
        startTime = System.currentTimeMillis();
    }

    public void setLoadResult(LoadResult loadResult) {
        this.loadResult = loadResult;
    }

    public void recordStep(String stepName) {
        final long currentTimeMillis = System.currentTimeMillis();

        boolean shouldTraceStep = traceState == TraceState.TRACE_STARTED && stepCosts != null;

        if (shouldTraceStep && !TextUtils.isEmpty(stepName)) {
            //确保每一步骤只记录一次
            if (!stepCosts.containsKey(stepName)) {
                // Example: startTrace at 1000 ms and recordStep for a step at 1250 ms stores 250
                // for that step.
                long timeCost = currentTimeMillis - startTime;
                stepCosts.put(stepName, timeCost);

                boolean shouldEndTrace = endStepNames.contains(stepName);
                if (shouldEndTrace) {
                    final Map<String, String> extraData = extras;
                    String result = "";
                    if (traceState == TraceState.TRACE_STARTED) {
                        {
                            if (loadResult == LoadResult.SUCCESS) {
                                result = "1";
                            } else if (loadResult == LoadResult.UNKNOWN) {
                                result = "-1";
                            } else if (loadResult == LoadResult.FAIL) {
                                result = "0";
                            }
                        }

                        // Switching to TRACE_END before reporting makes later recordStep calls,
                        // including a repeated end step, skip the report.
                        if (traceState == TraceState.TRACE_STARTED) {
                            //加个状态判断，避免出现重复结束的情况
                            traceState = TraceState.TRACE_END;

                            final long mStartTime = startTime;

                            // Total cost is read from the clock again here, so it can slightly
                            // exceed the end step's own recorded cost.
                            long totalCost = System.currentTimeMillis() - mStartTime;
                            final HashMap<String, String> param_map = new HashMap<>();
                            try {
                                if (stepCosts != null && !stepCosts.isEmpty()) {
                                    StringBuilder stringBuilder = new StringBuilder();
                                    Set<Map.Entry<String, Long>> entrySet = stepCosts.entrySet();
                                    for (Map.Entry<String, Long> entry : entrySet) {
                                        String mStepName = entry.getKey();
                                        Long mStepCost = entry.getValue();
                                        // Negative costs, which a wall clock set back during the
                                        // trace would give, are left out of the event.
                                        if (!TextUtils.isEmpty(mStepName) && mStepCost >= 0) {
                                            param_map.put(mStepName, String.valueOf(mStepCost));
                                            stringBuilder.append(mStepName + ":" + mStepCost);
                                            stringBuilder.append("|");
                                        }
                                    }

                                    String all_steps_record = stringBuilder.toString();
                                    if (all_steps_record.endsWith("|")) {
                                        all_steps_record = all_steps_record.substring(0, all_steps_record.length() - 1);
                                    }
                                }

                                // Order of puts matters: extras put after the fixed keys can
                                // replace a step cost, total_cost or result, while biz_name is put
                                // last and always wins.
                                param_map.put("total_cost", String.valueOf(totalCost));
                                param_map.put("result", result);

                                if (extraData != null) {
                                    param_map.putAll(extraData);
                                }
                                param_map.put("biz_name", bizName);

                                String extras = param_map.toString();
                                EventService eventService = ServiceLocator.findService(EventService.class);
                                // Without an EventService nothing is sent, but the trace still
                                // ends and its state is cleared below.
                                if (eventService != null) {
                                    eventService.trackEvent("page_virtual", "page_virtual", "novel_webpage_performance", param_map);
                                }
                            } catch (Throwable e) {

                            }

                            // Clearing happens after param_map has copied the values, so the sent
                            // event keeps them.
                            if (stepCosts != null) {
                                stepCosts.clear();
                            }

                            if (extras != null) {
                                extras.clear();
                            }
                            startTime = 0;
                        }
                    }

                }
            }
        }
    }

    public enum TraceState {
        TRACE_STARTED,
        TRACE_END,
    }

    public enum LoadResult {
        UNKNOWN,
        SUCCESS,
        FAIL,
    }
}
