/*
 * Stand-in for the EFS tracing SDK's tracer config (a tracing service that no public registry
 * serves), under the shrinker name its callers use. Fields, in the SDK's order:
 * a = user id, b = business id (bid), c = relation id, d = sample rate, e = session timeout in
 * ms, f = debug (every span is kept), g = batch config.
 */
package com.efs.tracing;

public class s_2 {
    public String a;
    public String b;
    public String c;
    /** 1.0 or more keeps every trace; between 0 and 1 it is the chance that a trace is kept. */
    public double d = 100.0d;
    /** A span still open this long after it started is dropped. */
    public int e = 120000;
    public boolean f = false;
    public r_2 g = new r_2();

    /** Strings are taken only when set; the numbers, the flag and the batch config always. */
    void merge(s_2 other) {
        if (other == null) {
            return;
        }
        if (other.a != null) {
            a = other.a;
        }
        if (other.b != null) {
            b = other.b;
        }
        if (other.c != null) {
            c = other.c;
        }
        d = other.d;
        e = other.e;
        f = other.f;
        g = other.g != null ? other.g.copy() : new r_2();
    }

    s_2 copy() {
        s_2 copy = new s_2();
        copy.merge(this);
        return copy;
    }
}
