/*
 * Traces one check-in flow as spans sharing one random trace id per instance. startCheckInTrace
 * must run first: it builds the root "check_in_process" span, which later calls attach children to
 * and end. Attributes build up in one shared map, and every applyAttributes copies the whole map,
 * so later spans also carry earlier keys such as entry or chid. Every method catches all
 * Throwables, so tracing failures never reach the caller.
 */
package com.alrivik.feature.study.userop;

import com.efs.tracing.SpanBuilder;
import com.efs.tracing.SpanStatus;
import com.efs.tracing.TraceSpan;
import com.alrivik.feature.study.userop.data.SKWelFareInfo;

import camera.trace.TraceSpanFactory;
import util.StringUtils2;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class CheckInTracer {
    /**
     * Root span; null until startCheckInTrace succeeds. While null, the methods that end it skip
     * that step.
     */
    private TraceSpan span;

    /**
     * Never cleared, so each value stays and a later put with the same key replaces it.
     */
    private final Map<String, String> attributes = new HashMap<>();
    private final String traceId = UUID.randomUUID().toString();

    public void startCheckInTrace(String entry) {
        try {
            SpanBuilder builder = TraceSpanFactory.createSpanBuilder("check_in_process", traceId, "sk_nu_trace");
            // The value passed here is 120000L.
            builder.setEndTime(120000L);
            span = builder.build();
            // Each value is stored twice, once by name and once under a numbered dim key. This
            // pattern repeats in the methods below.
            putAttribute("entry", entry);
            putAttribute("dim_0", entry);
            applyAttributes(span);
        } catch (Throwable e) {
        }
    }

    /**
     * The request span is made with createSpan and not given the root as parent here. On failure
     * the root span is also ended, so the whole flow closes with the error.
     */
    public void reportCheckInResult(boolean success, SKWelFareInfo welFareInfo, String requestFailMsg) {
        try {
            TraceSpan requestSpan = TraceSpanFactory.createSpan("check_in_request", traceId, "sk_nu_trace");
            if (requestSpan != null) {
                // Welfare fields are recorded only for a success with data. Otherwise a non-empty
                // requestFailMsg is stored as error_msg, even when success is true but welFareInfo
                // is null.
                if (success && welFareInfo != null) {
                    putAttribute("cached", String.valueOf(welFareInfo.data.cached));
                    putAttribute("dim_1", String.valueOf(welFareInfo.data.cached));
                    putAttribute("isNu", String.valueOf(welFareInfo.data.isNu));
                    putAttribute("dim_2", String.valueOf(welFareInfo.data.isNu));
                    putAttribute("isFirst", String.valueOf(welFareInfo.data.isFirst));
                    putAttribute("dim_3", String.valueOf(welFareInfo.data.isFirst));
                    putAttribute("contNum", String.valueOf(welFareInfo.data.contNum));
                    putAttribute("welfareChanged", String.valueOf(welFareInfo.data.welfareChanged));
                    putAttribute("signinBreak", String.valueOf(welFareInfo.data.isSignBreak));
                    putAttribute("dim_4", String.valueOf(welFareInfo.data.isSignBreak));
                } else if (!StringUtils2.isEmpty(requestFailMsg)) {
                    putAttribute("error_msg", requestFailMsg);
                }
                applyAttributes(requestSpan);
                if (success) {
                    requestSpan.setStatus(SpanStatus.SpanStatusCode.ok, "");
                    requestSpan.end();
                } else {
                    requestSpan.setStatus(SpanStatus.SpanStatusCode.error, requestFailMsg);
                    requestSpan.end();
                    if (span != null) {
                        span.end();
                    }
                }
            }
        } catch (Throwable e) {
        }
    }

    /**
     * chid goes into the shared map, so every span that applies attributes after this call also
     * carries it.
     */
    public void reportCheckInId(String chid) {
        try {
            SpanBuilder builder = TraceSpanFactory.createSpanBuilder("check_in_request", traceId, "sk_nu_trace");
            builder.setParent(span);
            TraceSpan requestSpan = builder.build();
            putAttribute("chid", chid);
            applyAttributes(requestSpan);
        } catch (Throwable e) {
        }
    }

    /**
     * Only sets the status from success and ends the span. No attributes are applied, and the span
     * is created without setting the root as parent.
     */
    public void reportOpenPopPage(boolean success) {
        TraceSpan span;
        try {
            span = TraceSpanFactory.createSpan("open_pop_page", traceId, "sk_nu_trace");
        } catch (Throwable t) {
            return;
        }
        if (span != null) {
            try {
                if (success) {
                    span.setStatus(SpanStatus.SpanStatusCode.ok, "");
                } else {
                    span.setStatus(SpanStatus.SpanStatusCode.error, "");
                }
                span.end();
            } catch (Throwable t) {
            }
        }
    }

    /**
     * Ends a child span, then closes the root span with status ok and the reason "show toast".
     */
    public void reportShowToast() {
        try {
            SpanBuilder builder = TraceSpanFactory.createSpanBuilder("show_check_in_toast", traceId, "sk_nu_trace");
            builder.setParent(span);
            TraceSpan showSpan = builder.build();
            applyAttributes(showSpan);
            showSpan.setStatus(SpanStatus.SpanStatusCode.ok, "");
            showSpan.end();
            if (span != null) {
                span.setStatus(SpanStatus.SpanStatusCode.ok, "show toast");
                span.end();
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Does nothing when startCheckInTrace has not built the root. Otherwise it marks
     * already_checked on the root and closes it with status ok.
     */
    public void reportAlreadyChecked() {
        try {
            if (span != null) {
                putAttribute("already_checked", String.valueOf(true));
                putAttribute("dim_6", String.valueOf(true));
                applyAttributes(span);
                span.setStatus(SpanStatus.SpanStatusCode.ok, "already checked");
                span.end();
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Like reportShowToast, but the child span is "close_container" and the root closes with the
     * reason "close container".
     */
    public void reportCloseContainer() {
        try {
            SpanBuilder builder = TraceSpanFactory.createSpanBuilder("close_container", traceId, "sk_nu_trace");
            builder.setParent(span);
            TraceSpan closeContainer = builder.build();
            applyAttributes(closeContainer);
            closeContainer.setStatus(SpanStatus.SpanStatusCode.ok, "");
            closeContainer.end();
            if (span != null) {
                span.setStatus(SpanStatus.SpanStatusCode.ok, "close container");
                span.end();
            }
        } catch (Throwable e) {
        }
    }

    public void putAttribute(String k, String v) {
        attributes.put(k, v);
    }

    private void applyAttributes(TraceSpan span) {
        // Null spans are ignored, and an empty map leaves the span unchanged.
        if (span != null && !attributes.isEmpty()) {
            for (Map.Entry<String, String> entry : attributes.entrySet()) {
                span.setAttribute(entry.getKey(), entry.getValue());
            }
        }
    }
}
