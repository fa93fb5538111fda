package com.alrivik.feature.trace;

import android.text.TextUtils;

import com.efs.tracing.SpanBuilder;
import com.efs.tracing.TraceConfig;
import com.efs.tracing.TraceFlag;
import com.efs.tracing.TraceProvider;
import com.efs.tracing.TraceSpan;
import com.efs.tracing.Tracer;
import com.efs.tracing.TracerBuilder;
import com.efs.tracing.k_2;
import com.efs.tracing.l_2;
import com.efs.tracing.m_2;
import com.efs.tracing.t_2;

/**
 * The app's shortcuts to the tracing SDK: a tracer per trace name (built once with the sample
 * rate of its first request, then shared), span builders on it with a given trace id, and spans
 * built from those. A trace is the set of spans that share a trace id, such as a session.
 */
public final class TraceFactory {

    private TraceFactory() {
    }

    /** A span builder that can also start the span it describes. */
    public static class StartableSpanBuilder extends l_2 {

        StartableSpanBuilder(String spanName, Tracer tracer) {
            super(spanName, tracer);
        }

        /** Builds the span; it starts now unless a start time was set. */
        public TraceSpan startSpan() {
            return build();
        }
    }

    private static TraceProvider provider() {
        // t_2.a() sets up the default provider when the app has not set one.
        t_2.a();
        return TraceProvider.getInstance();
    }

    /**
     * The tracer of a trace name, built on first use with the sample rate, version (default when
     * empty) and component (none when empty) given then.
     */
    public static Tracer createTracer(String traceName, String component, double sampleRate, String version) {
        TracerBuilder builder = provider().newTracerBuilder(traceName);
        TraceConfig config = new TraceConfig();
        config.sampleRate = sampleRate;
        builder.setConfig(config);
        if (!TextUtils.isEmpty(version)) {
            builder.setVersion(version);
        }
        if (!TextUtils.isEmpty(component)) {
            builder.setComponent(component);
        }
        return builder.build();
    }

    public static Tracer createTracer(String traceName, double sampleRate, String version) {
        return createTracer(traceName, null, sampleRate, version);
    }

    public static Tracer createTracer(String traceName, double sampleRate) {
        return createTracer(traceName, null, sampleRate, null);
    }

    /** Same as createTracer(traceName, sampleRate, version). */
    public static Tracer create(String traceName, double sampleRate, String version) {
        return createTracer(traceName, null, sampleRate, version);
    }

    /** Same as createTracer(traceName, sampleRate, version). */
    public static Tracer createTrace(String traceName, double sampleRate, String version) {
        return createTracer(traceName, null, sampleRate, version);
    }

    /** A builder for a span of the trace with the given id. */
    public static l_2 createSpanBuilder(String spanName, String traceId, String traceName, double sampleRate) {
        l_2 builder = new l_2(spanName, createTracer(traceName, sampleRate));
        builder.j(traceId);
        return builder;
    }

    /** A builder for a span under the span parentSpanId of the trace traceId. */
    public static l_2 createChildSpanBuilder(String spanName, String parentSpanId, String traceId, String traceName,
                                             double sampleRate) {
        l_2 builder = new l_2(spanName, createTracer(traceName, sampleRate));
        builder.j(traceId);
        builder.e(new m_2(traceId, parentSpanId, TraceFlag.none));
        return builder;
    }

    /** A builder for the span spanName with the given span id, in the trace traceId. */
    public static l_2 createSpan(String spanName, String spanId, String traceId, String traceName, double sampleRate) {
        l_2 builder = createSpanBuilder(spanName, traceId, traceName, sampleRate);
        builder.g(spanId);
        return builder;
    }

    /** Starts the span with id spanId (also its name) in the trace traceId. */
    public static k_2 createSpan(String spanId, String traceId, String traceName, double sampleRate) {
        return createSpan(spanId, spanId, traceId, traceName, sampleRate).k();
    }

    /** Starts a span named after the trace under the span spanId of the trace traceId. */
    public static k_2 createChildSpan(String traceId, String spanId, String traceName, double sampleRate) {
        return createChildSpanBuilder(traceName, spanId, traceId, traceName, sampleRate).k();
    }

    /** Starts the span with id spanId (also its name) in the trace traceId. */
    public static TraceSpan startSpan(String traceId, String spanId, String traceName, double sampleRate) {
        SpanBuilder builder = createSpan(spanId, spanId, traceId, traceName, sampleRate);
        return builder.build();
    }

    /** The span spanId of the trace traceId that has started and not ended yet, or null. */
    public static k_2 getSpan(String traceId, String spanId, String traceName, double sampleRate) {
        return createTracer(traceName, sampleRate).b(traceId, spanId);
    }

    /** A builder for a span of the session sessionId that can start the span itself. */
    public static StartableSpanBuilder newSpanBuilder(String spanName, String sessionId, String traceName,
                                                      double sampleRate) {
        StartableSpanBuilder builder = new StartableSpanBuilder(spanName, createTracer(traceName, sampleRate));
        builder.j(sessionId);
        return builder;
    }
}
