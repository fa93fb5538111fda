/*
 * Stand-in for the EFS tracing SDK's span (a tracing and performance reporting service that no
 * public registry serves). A span records its start and end, its status, attributes, tags and
 * events; the tracer's processor hears when it starts and when it ends, and reports it then.
 * Callers also use it under its shrinker name k_2, which it extends.
 */
package com.efs.tracing;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import processing.SpanProcessor;

public class TraceSpan extends k_2 {

    final Tracer tracer;
    final String name;
    public final SpanContext context;
    final SpanContext parentContext;
    final SpanKind kind;
    final long startTime;
    /** The end its builder was given, or -1. */
    private final long presetEndTime;
    /** How long the span may stay open before it is dropped. */
    final long timeoutMs;
    private final AttributesMap attributes = new AttributesMap();
    private final Map<String, Object> tags = new LinkedHashMap<>();
    private final Map<String, Object> extras = new LinkedHashMap<>();
    private final List<Map<String, Object>> events = new ArrayList<>();
    public boolean forceSample;
    private SpanStatus status = new SpanStatus(SpanStatus.SpanStatusCode.unset, "");
    private long endTime;
    private boolean ended;

    /**
     * endTimeOrTimeout is the span's end when its builder was given one (a time not before the
     * start), else the time in ms the span may stay open.
     */
    public TraceSpan(Tracer tracer, String name, SpanContext context, SpanContext parentContext, SpanKind kind,
                     long startTime, long endTimeOrTimeout, AttributesMap attributes, Map<String, Object> extras) {
        this.tracer = tracer;
        this.name = name;
        this.context = context;
        this.parentContext = parentContext;
        this.kind = kind != null ? kind : SpanKind.internal;
        this.startTime = startTime;
        if (endTimeOrTimeout >= startTime) {
            this.presetEndTime = endTimeOrTimeout;
            this.timeoutMs = tracer != null && tracer.config != null ? tracer.config.sessionTimeoutMs : 120000;
        } else {
            this.presetEndTime = -1;
            this.timeoutMs = endTimeOrTimeout;
        }
        if (attributes != null) {
            this.attributes.putAll(attributes);
        }
        if (extras != null) {
            this.extras.putAll(extras);
        }
        SpanProcessor processor = tracer != null ? tracer.getProcessor() : null;
        if (processor != null) {
            processor.onStart(this);
        }
    }

    public String getName() {
        return name;
    }

    public SpanContext getContext() {
        return context;
    }

    public synchronized boolean isEnded() {
        return ended;
    }

    @Override
    public synchronized TraceSpan setAttribute(String key, Object value) {
        if (!ended && key != null) {
            attributes.put(key, value);
        }
        return this;
    }

    @Override
    public synchronized TraceSpan setTag(String key, Object value) {
        if (!ended && key != null) {
            tags.put(key, value);
        }
        return this;
    }

    /** An event at time (now when null) with its own attributes. */
    public synchronized TraceSpan addEvent(String eventName, Long time, AttributesMap eventAttributes) {
        if (!ended && eventName != null) {
            Map<String, Object> event = new LinkedHashMap<>();
            event.put("name", eventName);
            event.put("time", time != null ? time : System.currentTimeMillis());
            if (eventAttributes != null) {
                event.put("attributes", new LinkedHashMap<>(eventAttributes));
            }
            events.add(event);
        }
        return this;
    }

    @Override
    public synchronized TraceSpan setStatus(SpanStatus.SpanStatusCode code, String message) {
        if (!ended) {
            status = new SpanStatus(code, message);
        }
        return this;
    }

    /** Ends the span now, or at the end its builder was given. */
    @Override
    public void end() {
        endAt(presetEndTime >= 0 ? presetEndTime : System.currentTimeMillis());
    }

    /** Ends the span at the given time; a span ends once, later calls are ignored. */
    @Override
    public void endAt(long time) {
        synchronized (this) {
            if (ended) {
                return;
            }
            ended = true;
            endTime = time;
        }
        SpanProcessor processor = tracer != null ? tracer.getProcessor() : null;
        if (processor != null) {
            processor.onEnd(this);
        }
    }

    /** Kept for the report: a trace picked by sampling, a forced span. */
    boolean isKept() {
        return forceSample || context == null || context.traceFlag != TraceFlag.sampled;
    }

    synchronized Map<String, Object> toFields() {
        Map<String, Object> fields = new LinkedHashMap<>();
        if (tracer != null && tracer.getResource() != null) {
            fields.putAll(tracer.getResource());
        }
        fields.putAll(tags);
        fields.putAll(attributes);
        fields.putAll(extras);
        fields.put("_name", name);
        if (context != null) {
            fields.put("_trace_id", context.traceId);
            fields.put("_span_id", context.spanId);
            if (context.label != null) {
                fields.put("_label", context.label);
            }
            if (context.serviceName() != null) {
                fields.put("_tracer", context.serviceName());
            }
        }
        if (parentContext != null) {
            fields.put("_parent_span_id", parentContext.spanId);
            String parentName = parentContext.spanNameOrLabel();
            if (parentName != null) {
                fields.put("_parent_label", parentName);
            }
        }
        fields.put("_kind", kind.name());
        fields.put("_start", startTime);
        fields.put("_end", endTime);
        fields.put("_duration", endTime - startTime);
        fields.put("_status", status.code.name());
        if (!status.message.isEmpty()) {
            fields.put("_status_msg", status.message);
        }
        if (!events.isEmpty()) {
            fields.put("_events", new ArrayList<>(events));
        }
        return fields;
    }
}
