package com.alrivik.feature.solvirex.stat;

import android.os.SystemClock;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.StatDef;

import java.util.HashMap;
import java.util.Map;

import app.request.AdRequestParams;

/**
 * Stats of the short-video container: one session starts when a link opens the container
 * (report), and every event or stage after it is sent with the milliseconds since that start and
 * the link's channel and page.
 */
public final class ContainerStat {

    public static final ContainerStat INSTANCE = new ContainerStat();
    /** The same collector under the name some callers read. */
    public static final ContainerStat instance = INSTANCE;

    private static final String CATEGORY = "video_container";

    private long sessionStart = SystemClock.elapsedRealtime();
    private String channel = "";
    private String pageUrl = "";
    private final Map<String, Long> stages = new HashMap<>();

    private ContainerStat() {
    }

    /** A link opened the container: a new session starts, and the open is sent. */
    public synchronized void report(AdRequestParams request) {
        sessionStart = SystemClock.elapsedRealtime();
        stages.clear();
        channel = request != null && request.getChannel() != null ? request.getChannel() : "";
        pageUrl = request != null && request.getPageUrl() != null ? request.getPageUrl() : "";
        commit("container_open", null);
    }

    /** Sends the event with its parameters and the session's fields. */
    public void commit(String event, Map<String, String> params) {
        HashMap<String, String> args = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                args.put(e.getKey(), e.getValue() != null ? e.getValue() : "");
            }
        }
        synchronized (this) {
            args.put("channel", channel);
            args.put("page_url", pageUrl);
            args.put("cost", String.valueOf(SystemClock.elapsedRealtime() - sessionStart));
        }
        StatAgent.onEvent(StatDef.Priority.IMPORTANT, CATEGORY, event, args);
    }

    public void recordEvent(String event) {
        commit(event, null);
    }

    public void recordEventWithParams(String event, Map<String, String> params) {
        commit(event, params);
    }

    public void trackEvent(String event, Map<String, String> params) {
        commit(event, params);
    }

    /** Sends a stage of the session once; a stage already reached in this session is not sent again. */
    public void markStage(String stage) {
        synchronized (this) {
            if (stages.containsKey(stage)) {
                return;
            }
            stages.put(stage, SystemClock.elapsedRealtime() - sessionStart);
        }
        commit(stage, null);
    }
}
