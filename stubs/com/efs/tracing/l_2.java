/*
 * Stand-in for the EFS tracing SDK's span builder (a tracing service that no public registry
 * serves), under the shrinker name its callers use: it is the SDK's SpanBuilder.
 * Methods, in the SDK's order: a = attribute, b = label, c = no parent, d = parent span,
 * e = parent context, g = span id, h = start time, i = end time, j = trace id, k = build.
 */
package com.efs.tracing;

public class l_2 extends SpanBuilder {

    /** Every tracer is a Tracer. */
    public l_2(String spanName, p_2 tracer) {
        super(spanName, (Tracer) tracer);
    }

    public l_2 a(String key, Object value) {
        putAttribute(key, value);
        return this;
    }

    @SuppressWarnings("deprecation")
    public l_2 b(String label) {
        setLabel(label);
        return this;
    }

    public l_2 c() {
        clearParent();
        return this;
    }

    /** A null span leaves an earlier parent in place. */
    public l_2 d(k_2 parentSpan) {
        if (parentSpan instanceof TraceSpan) {
            setParent((TraceSpan) parentSpan);
        }
        return this;
    }

    public l_2 e(m_2 parentContext) {
        setParentContext(parentContext != null ? parentContext.sync() : null);
        return this;
    }

    public l_2 g(String spanId) {
        setSpanId(spanId);
        return this;
    }

    public l_2 h(long startTime) {
        setStartTime(startTime);
        return this;
    }

    public l_2 i(long endTime) {
        setEndTime(endTime);
        return this;
    }

    public l_2 j(String traceId) {
        setTraceId(traceId);
        return this;
    }

    public k_2 k() {
        return build();
    }
}
