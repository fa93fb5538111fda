package com.alrivik.feature.study.trace;

import java.util.Map;

import tracing.TraceManager;

/**
 * Traces of the camera asset loads, kept by the app's trace reporter: the trace id travels as the
 * trace's id, a span is kept by its name until it is ended.
 */
public final class AssetTraceHelper {

    private static final String TRACE_NAME = "camera_asset";

    private AssetTraceHelper() {
    }

    public static void startTrace(String traceId) {
        TraceManager.getInstance().startTrace(TRACE_NAME, traceId);
    }

    public static void startSpan(String spanName, String traceId, Map<String, String> params) {
        TraceManager.getInstance().startSpan(spanName, null, params);
    }

    public static void endSpan(String spanName, String traceId, int code, Map<String, String> params) {
        TraceManager.getInstance().endSpan(spanName, code, params);
    }

    public static void endTrace(String traceId, int code, Map<String, String> params) {
        TraceManager.getInstance().endTrace(code, params);
    }
}
