package com.alrivik.feature.trace;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Traces the CMS data updates through {@link StartupTraceUtils}, one trace ("cms") per update
 * scene: the request start ({@link CmsRequestTrace}) opens the root "cms_update" with the request
 * span under it, the response ends the request span, the parse gets its own span, and the update
 * result ends the root. A status code of 0 counts as success.
 */
public final class CmsTrace {

    static final String TRACE_NAME = "cms";
    static final String ROOT_NAME = "cms_update";
    static final String REQUEST_SPAN = "cms_request";
    static final String PARSE_SPAN = "cms_parse";

    /** The trace id of the update running for each scene. */
    private static final Map<String, String> sTraceIds = new ConcurrentHashMap<>();

    private CmsTrace() {
    }

    /** Starts a new trace for the scene, replacing one that never got its result. */
    static String begin(String scene) {
        String traceId = UUID.randomUUID().toString();
        sTraceIds.put(key(scene), traceId);
        StartupTraceUtils.startRoot(ROOT_NAME, null, traceId, scene, TRACE_NAME, false);
        return traceId;
    }

    /** The trace of the scene's update, begun now when none is running. */
    static String traceId(String scene) {
        String traceId = sTraceIds.get(key(scene));
        return traceId != null ? traceId : begin(scene);
    }

    private static String key(String scene) {
        return scene != null ? scene : "";
    }

    public static void onRequestResponse(String scene, int code) {
        StartupTraceUtils.endSpan(REQUEST_SPAN, traceId(scene), TRACE_NAME, scene, code == 0, String.valueOf(code), null);
    }

    public static void onParseStart(String scene) {
        StartupTraceUtils.startSpan(PARSE_SPAN, ROOT_NAME, traceId(scene), scene, TRACE_NAME, false);
    }

    public static void onParseFinished(String scene, int code) {
        StartupTraceUtils.endSpan(PARSE_SPAN, traceId(scene), TRACE_NAME, scene, code == 0, String.valueOf(code), null);
    }

    /** The update of the scene ended: 0 for complete, -1 for failed. */
    public static void onUpdateResult(String scene, int result) {
        String traceId = sTraceIds.remove(key(scene));
        if (traceId != null) {
            StartupTraceUtils.endRoot(traceId, null, ROOT_NAME, "result:" + result);
        }
    }
}
