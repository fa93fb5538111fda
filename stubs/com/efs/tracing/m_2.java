/*
 * Stand-in for the EFS tracing SDK's span context (a tracing service that no public registry
 * serves), under the shrinker name its callers use: it is the SDK's SpanContext. Fields:
 * a = label, b = trace id, c = span id, d = trace flag, e = parent label, f = trace state,
 * g = tracer (service) name; sync() hands them to the SpanContext fields the SDK reads.
 */
package com.efs.tracing;

public class m_2 extends SpanContext {
    public String a;
    public final String b;
    public final String c;
    public final TraceFlag d;
    public String e;
    public String f;
    public String g;

    public m_2(String traceId, String spanId, TraceFlag traceFlag) {
        super(traceId, spanId, traceFlag);
        this.b = traceId;
        this.c = spanId;
        this.d = this.traceFlag;
    }

    m_2 sync() {
        label = a;
        name = a;
        parentLabel = e;
        parentName = e;
        traceState = f;
        tracerName = g;
        service = g;
        return this;
    }
}
