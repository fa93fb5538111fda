/*
 * Stand-in for the EFS tracing SDK's set-up class (a tracing service that no public registry
 * serves), under the name its callers use; g_2 is the same under its shrinker name. Callers read
 * level to make sure the SDK is set up before they build a tracer: loading this class sets up the
 * default trace provider.
 */
package com.efs.tracing;

public final class TraceFlags {

    /** The stand-in's level. Not a constant, so that reading it loads this class. */
    public static int level = 1;

    static {
        t_2.a();
    }

    private TraceFlags() {
    }
}
