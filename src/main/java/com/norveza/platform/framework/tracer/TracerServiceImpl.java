package com.norveza.platform.framework.tracer;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.StatDef;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.service.api.TracerService;

/**
 * The platform's tracer, as the novel platform registers it: a trace is set up by name with its
 * sample rate and chunking, and its spans and end events go out through the app's stat channel
 * (category "trace"), carrying the trace's settings when it was set up.
 */
public class TracerServiceImpl implements TracerService {

    private final Map<String, Map<String, String>> traces = new ConcurrentHashMap<>();

    @Override
    public void traceDuration(String name, double initialDelayMs, int chunkMs, int maxTraceChunks, int chunkIntervalMs) {
        Map<String, String> settings = new HashMap<>();
        settings.put("sample", String.valueOf(initialDelayMs));
        settings.put("chunk_ms", String.valueOf(chunkMs));
        settings.put("max_chunks", String.valueOf(maxTraceChunks));
        settings.put("chunk_interval_ms", String.valueOf(chunkIntervalMs));
        traces.put(name, settings);
    }

    @Override
    public void sendSpan(String name, String category, String key, String parent, Map<String, String> attributes, int count, String extra) {
        Map<String, String> args = traceArgs(name);
        if (attributes != null) {
            args.putAll(attributes);
        }
        args.put("trace_id", category);
        args.put("span", key);
        if (parent != null) {
            args.put("parent", parent);
        }
        args.put("count", String.valueOf(count));
        if (extra != null) {
            args.put("extra", extra);
        }
        StatAgent.onCategoryEvent(StatDef.Priority.IMPORTANT, "trace", name, args);
    }

    @Override
    public void trackEvent(String name, String value) {
        Map<String, String> args = traceArgs(name);
        args.put("trace_id", value);
        StatAgent.onCategoryEvent(StatDef.Priority.IMPORTANT, "trace", name + "_end", args);
    }

    private Map<String, String> traceArgs(String name) {
        Map<String, String> settings = traces.get(name);
        return settings != null ? new HashMap<>(settings) : new HashMap<>();
    }
}
