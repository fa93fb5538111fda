/*
 * Stand-in for the EFS tracing SDK's span builder (a tracing service that no public registry
 * serves), under the shrinker name its callers use.
 * Methods, in the SDK's order: a = attribute, b = label, c = no parent, d = parent span,
 * e = parent context, g = span id, h = start time, i = end time, j = trace id, k = build.
 */
package com.efs.tracing;

import java.util.LinkedHashMap;
import java.util.Map;

public class l_2 {

    private final String name;
    private final p_2 tracer;
    private m_2 parent;
    private String label;
    private String spanId;
    private String traceId;
    private Long startTime;
    private Long endTime;
    private Map<String, Object> attributes;

    /** A null or empty name becomes a fixed placeholder. */
    public l_2(String spanName, p_2 tracer) {
        this.name = spanName == null || spanName.isEmpty() ? "<unspecified span name>" : spanName;
        this.tracer = tracer;
    }

    public l_2 a(String key, Object value) {
        if (key != null) {
            if (attributes == null) {
                attributes = new LinkedHashMap<>();
            }
            attributes.put(key, value);
        }
        return this;
    }

    public l_2 b(String label) {
        this.label = label;
        return this;
    }

    public l_2 c() {
        this.parent = null;
        return this;
    }

    /** A null span leaves an earlier parent in place. */
    public l_2 d(k_2 parentSpan) {
        if (parentSpan != null) {
            this.parent = parentSpan.context();
        }
        return this;
    }

    public l_2 e(m_2 parentContext) {
        this.parent = parentContext;
        return this;
    }

    public l_2 g(String spanId) {
        this.spanId = spanId;
        return this;
    }

    public l_2 h(long startTime) {
        this.startTime = startTime;
        return this;
    }

    public l_2 i(long endTime) {
        this.endTime = endTime;
        return this;
    }

    public l_2 j(String traceId) {
        this.traceId = traceId;
        return this;
    }

    /**
     * Builds and starts the span. A parent's trace id wins over one set with j; a new trace
     * id is made when there is neither. A span with a parent shares the parent's sampling.
     */
    public k_2 k() {
        m_2 p = parent;
        String resolvedTraceId = p != null && p.b != null ? p.b : traceId != null ? traceId : v_2.a();
        String resolvedSpanId = spanId != null ? spanId : v_2.b();
        s_2 config = tracer != null ? tracer.config : new s_2();
        TraceFlag flag;
        if (p != null) {
            flag = p.d;
        } else {
            double rate = config.d;
            flag = rate >= 1.0 || (rate > 0.0 && Math.random() < rate) ? TraceFlag.sampled : TraceFlag.none;
        }
        m_2 context = new m_2(resolvedTraceId, resolvedSpanId, flag);
        context.a = label;
        context.e = p != null ? p.a : null;
        context.g = p != null && p.g != null ? p.g : tracer != null ? tracer.name : null;
        long start = startTime != null ? startTime : System.currentTimeMillis();
        k_2 span = new k_2(tracer, name, context, p != null ? p.c : null, start, endTime,
                attributes, tracer != null ? tracer.a() : null);
        if (tracer != null) {
            tracer.onStart(span);
        }
        return span;
    }
}
