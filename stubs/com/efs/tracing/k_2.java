/*
 * Stand-in for the EFS tracing SDK's span (a tracing and performance reporting service that no
 * public registry serves), under the shrinker name its callers use. A span records its start and
 * end, its status, attributes and tags; when it ends it goes to its tracer, which reports it.
 * Methods, in the SDK's order: b = end now, c = end at a time, i = attribute, j = text attribute,
 * k = tag, l = status, m = relation id.
 */
package com.efs.tracing;

import java.util.LinkedHashMap;
import java.util.Map;

public class k_2 {

    private final p_2 tracer;
    final String name;
    final String traceId;
    final String spanId;
    final String parentSpanId;
    final long startTime;
    private final Long presetEndTime;
    private final m_2 context;
    private final Map<String, Object> attributes = new LinkedHashMap<>();
    private final Map<String, String> tags = new LinkedHashMap<>();
    private final Map<String, Object> resources = new LinkedHashMap<>();
    private SpanStatus status = new SpanStatus(SpanStatus.SpanStatusCode.unset, "");
    private String relationId;
    private long endTime;
    private boolean ended;

    k_2(p_2 tracer, String name, m_2 context, String parentSpanId, long startTime, Long presetEndTime,
            Map<String, Object> attributes, Map<String, Object> resources) {
        this.tracer = tracer;
        this.name = name;
        this.context = context;
        this.traceId = context.b;
        this.spanId = context.c;
        this.parentSpanId = parentSpanId;
        this.startTime = startTime;
        this.presetEndTime = presetEndTime;
        if (attributes != null) {
            this.attributes.putAll(attributes);
        }
        if (resources != null) {
            this.resources.putAll(resources);
        }
    }

    m_2 context() {
        return context;
    }

    /** Ends the span now, or at the end time its builder was given. */
    public void b() {
        c(presetEndTime != null ? presetEndTime : System.currentTimeMillis());
    }

    /** Ends the span at the given time; a span ends once, later calls are ignored. */
    public void c(long endTime) {
        synchronized (this) {
            if (ended) {
                return;
            }
            ended = true;
            this.endTime = endTime;
        }
        if (tracer != null) {
            tracer.onEnd(this);
        }
    }

    public synchronized void i(String key, Object value) {
        if (!ended && key != null) {
            attributes.put(key, value);
        }
    }

    public synchronized void j(String key, String value) {
        if (!ended && key != null) {
            attributes.put(key, value);
        }
    }

    public synchronized void k(String key, String value) {
        if (!ended && key != null) {
            tags.put(key, value);
        }
    }

    public synchronized void l(SpanStatus.SpanStatusCode code, String message) {
        if (!ended) {
            status = new SpanStatus(code, message);
        }
    }

    public synchronized void m(String relationId) {
        if (!ended) {
            this.relationId = relationId;
        }
    }

    /** Sampled spans are kept, and every span of a tracer in debug mode. */
    boolean isKept(s_2 config) {
        return context.d == TraceFlag.sampled || (config != null && config.f);
    }

    synchronized Map<String, Object> toFields(s_2 config) {
        Map<String, Object> fields = new LinkedHashMap<>(resources);
        fields.putAll(tags);
        fields.putAll(attributes);
        fields.put("_name", name);
        fields.put("_trace_id", traceId);
        fields.put("_span_id", spanId);
        if (parentSpanId != null) {
            fields.put("_parent_span_id", parentSpanId);
        }
        if (context.a != null) {
            fields.put("_label", context.a);
        }
        if (context.e != null) {
            fields.put("_parent_label", context.e);
        }
        if (context.g != null) {
            fields.put("_tracer", context.g);
        }
        if (tracer != null && tracer.component != null) {
            fields.put("_component", tracer.component);
        }
        fields.put("_start", startTime);
        fields.put("_end", endTime);
        fields.put("_duration", endTime - startTime);
        fields.put("_status", status.code.name());
        if (!status.message.isEmpty()) {
            fields.put("_status_msg", status.message);
        }
        String relation = relationId != null ? relationId : config != null ? config.c : null;
        if (relation != null) {
            fields.put("_rel", relation);
        }
        if (config != null && config.b != null) {
            fields.put("_w_bid", config.b);
        }
        if (config != null && config.a != null) {
            fields.put("_uid", config.a);
        }
        return fields;
    }
}
