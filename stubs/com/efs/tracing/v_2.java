/*
 * Stand-in for the EFS tracing SDK's id generator (a tracing service that no public registry
 * serves), under the shrinker name its callers use.
 */
package com.efs.tracing;

import java.util.UUID;

public final class v_2 {

    private v_2() {
    }

    /** A new trace id: 32 lower-case hex characters. */
    public static String a() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** A new span id: 16 lower-case hex characters. */
    static String b() {
        return a().substring(6, 22);
    }
}
