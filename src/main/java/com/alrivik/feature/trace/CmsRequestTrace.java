package com.alrivik.feature.trace;

/**
 * The start of a CMS data request: begins the scene's update trace (see {@link CmsTrace}) and
 * opens its request span.
 */
public final class CmsRequestTrace {

    private CmsRequestTrace() {
    }

    public static void onRequestStart(String scene) {
        String traceId = CmsTrace.begin(scene);
        StartupTraceUtils.startSpan(CmsTrace.REQUEST_SPAN, CmsTrace.ROOT_NAME, traceId, scene, CmsTrace.TRACE_NAME, false);
    }
}
