/*
 * Stand-in for the EFS tracing SDK's tracer config (a tracing service that no public registry
 * serves), under the shrinker name its callers use: it is the SDK's TraceConfig. Fields, in the
 * SDK's order: a = user id, b = business id (bid), c = relation id, d = sample rate, e = session
 * timeout in ms, f = debug (every span is reported), g = batch config; sync() hands them to the
 * TraceConfig fields the SDK reads.
 */
package com.efs.tracing;

public class s_2 extends TraceConfig {
    public String a;
    public String b;
    public String c;
    /** 1.0 or more keeps every trace; between 0 and 1 it is the chance that a trace is kept. */
    public double d = 100.0d;
    /** A span still open this long after it started is dropped. */
    public int e = 120000;
    public boolean f = false;
    public r_2 g = new r_2();

    s_2 sync() {
        userId = a;
        bid = b;
        relationId = c;
        sampleRate = d;
        sessionTimeoutMs = e;
        debugEnabled = f;
        batchConfig = g != null ? g.sync() : new r_2().sync();
        return this;
    }
}
