package com.alrivik.feature.trace;

import java.util.UUID;

/**
 * The trace of the web core's start, recorded through {@link StartupTraceUtils} under the trace
 * name "webcore". init gives the trace its id (once per process) and turns recording on for it;
 * start opens its root span.
 */
public final class WebCoreTrace {

    public static final String TRACE_NAME = "webcore";
    public static final String ROOT_NAME = "webcore_init";

    private static volatile String sTraceId;

    private WebCoreTrace() {
    }

    public static synchronized void init() {
        if (sTraceId != null) {
            return;
        }
        sTraceId = UUID.randomUUID().toString();
        StartupTraceUtils.initTrace(sTraceId, true);
    }

    /** Opens the root span; init runs first if it has not. */
    public static void start() {
        init();
        StartupTraceUtils.startRoot(ROOT_NAME, null, sTraceId, "", TRACE_NAME, false);
    }
}
