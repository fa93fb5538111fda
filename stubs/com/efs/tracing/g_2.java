/*
 * Stand-in for the EFS tracing SDK's set-up class (a tracing service that no public registry
 * serves), under the shrinker name its callers use. Callers read a to make sure the SDK is set
 * up before they ask for a tracer: loading this class sets up the default trace provider.
 */
package com.efs.tracing;

public final class g_2 {

    /** The stand-in's version code. Not a constant, so that reading it loads this class. */
    public static int a = 1;

    static {
        t_2.a();
    }

    private g_2() {
    }
}
