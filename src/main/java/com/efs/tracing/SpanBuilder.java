/*
 * Collects the settings for one span through chained setters and turns them into a started
 * TraceSpan in build. When a parent context is set, it supplies the trace id, trace flag and
 * tracer name. Without a parent, the builder's own trace id or a generated one is used, and the
 * flag comes from the tracer's sample rate.
 */
package com.efs.tracing;

public class SpanBuilder {
    private SpanContext parentContext;
    private SpanKind kind;
    private final String name;
    private final Tracer tracer;
    private String label;
    private String spanId;
    private String traceId;
    private Long startTime;
    private Long endTime;
    public boolean forceSample = false;
    private AttributesMap attributes;

    /**
     * A null or empty name is replaced with a placeholder, so every span gets a non-empty name;
     * the kind starts as internal.
     */
    public SpanBuilder(String spanName, Tracer tracer) {
        this.kind = SpanKind.internal;
        if (spanName == null || spanName.isEmpty()) {
            spanName = "<unspecified span name>";
        }
        this.name = spanName;
        this.tracer = tracer;
    }

    public SpanBuilder putAttribute(String key, Object obj) {
        // The map is created on the first attribute only, so a builder with no attributes hands
        // null to the span.
        if (this.attributes == null) {
            this.attributes = new AttributesMap();
        }
        this.attributes.put(key, obj);
        return this;
    }

    @Deprecated
    public SpanBuilder setLabel(String label) {
        this.label = label;
        return this;
    }

    public SpanBuilder clearParent() {
        this.parentContext = null;
        return this;
    }

    public SpanBuilder setParent(TraceSpan traceSpan) {
        // A null span leaves any earlier parent in place; clearParent is the way to remove one.
        if (traceSpan != null) {
            this.parentContext = traceSpan.context;
        }
        return this;
    }

    /** A parent given as a Span; only spans of this SDK (TraceSpan) can be parents. */
    public SpanBuilder setParent(Span span) {
        if (span instanceof TraceSpan) {
            setParent((TraceSpan) span);
        }
        return this;
    }

    /** A parent given by its context: same as setParentContext. */
    public SpanBuilder setParent(SpanContext context) {
        return setParentContext(context);
    }

    /** Same as build: the span starts when it is built. */
    public TraceSpan start() {
        return build();
    }

    public SpanBuilder setParentContext(SpanContext context) {
        this.parentContext = context;
        return this;
    }

    public SpanBuilder setRemoteParent(String traceId, String parentSpanId, TraceFlag traceFlag, String traceState) throws Exception {
        // Only a span id without a trace id is rejected; with both null a parent context is still
        // built, and build then takes its null trace id.
        if (parentSpanId != null && traceId == null) {
            throw new Exception("traceId must be specified when parentSpanId exists.");
        }
        this.parentContext = new SpanContext(traceId, parentSpanId, traceFlag);
        this.parentContext.traceState = traceState;
        return this;
    }

    public SpanBuilder setSpanId(String spanId) {
        this.spanId = spanId;
        return this;
    }

    public SpanBuilder setStartTime(Long startTime) {
        this.startTime = startTime;
        return this;
    }

    public SpanBuilder setEndTime(Long endTime) {
        this.endTime = endTime;
        return this;
    }

    public SpanBuilder setTraceId(String traceId) {
        this.traceId = traceId;
        return this;
    }

    public TraceSpan build() {
        SpanContext parent = this.parentContext;
        // Trace id order: the parent's, then one from setTraceId, then a new one; an explicit id
        // is ignored while a parent is set.
        String resolvedTraceId = parent != null ? parent.traceId : this.traceId != null ? this.traceId : BaseMetaCache.generateId();
        // a new span id is a 16-character slice of a freshly generated id
        String resolvedSpanId = this.spanId != null ? this.spanId : BaseMetaCache.generateId().substring(6, 22);
        TraceFlag traceFlag;
        if (parent != null) {
            // A child copies its parent's flag, so spans under one root carry the same flag.
            traceFlag = parent.traceFlag;
        } else {
            // a rate of 1.0 or more always matches; between 0 and 1 it is used as a probability
            double sampleRate = this.tracer.config.sampleRate;
            traceFlag = sampleRate >= 1.0 || sampleRate > 0.0 && Math.random() < sampleRate ? TraceFlag.none : TraceFlag.sampled;
        }
        SpanContext context = new SpanContext(resolvedTraceId, resolvedSpanId, traceFlag);
        context.label = this.label;
        context.parentLabel = parent != null ? parent.label : null;
        // The tracer name also follows the parent, so a span built by another tracer under that
        // parent reports the parent's tracer name.
        context.tracerName = parent != null ? parent.tracerName : this.tracer.name;
        // The start time defaults to the current wall-clock time in milliseconds.
        TraceSpan traceSpan = new TraceSpan(this.tracer, this.name, context, this.parentContext, this.kind, this.startTime != null ? this.startTime.longValue() : System.currentTimeMillis(), this.endTime != null ? this.endTime.longValue() : this.tracer.config.sessionTimeoutMs, this.attributes, null);
        // debugEnabled on the tracer's config forces sampling for every span it builds, whatever
        // the builder's own flag.
        traceSpan.forceSample = this.forceSample || this.tracer.config.debugEnabled;
        return traceSpan;
    }
}
