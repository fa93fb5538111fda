/*
 * Stand-in for the EFS tracing SDK's span context (a tracing service that no public registry
 * serves), under the shrinker name its callers use: the ids that tie a span to its trace and to
 * its parent. Fields: a = label, b = trace id, c = span id, d = trace flag, e = parent label,
 * f = trace state, g = tracer name.
 */
package com.efs.tracing;

public class m_2 {
    public String a;
    public final String b;
    public final String c;
    public final TraceFlag d;
    public String e;
    public String f;
    public String g;

    public m_2(String traceId, String spanId, TraceFlag traceFlag) {
        this.b = traceId;
        this.c = spanId;
        this.d = traceFlag != null ? traceFlag : TraceFlag.none;
    }
}
