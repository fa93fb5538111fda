/*
 * Stand-in for the EFS tracing SDK's id source (a tracing service that no public registry
 * serves), under the name its callers use. Ids are random 32-character lower-case hex strings;
 * a span id is cut from one (characters 6 to 22).
 */
package com.efs.tracing;

import java.util.UUID;

public final class BaseMetaCache {

    private BaseMetaCache() {
    }

    public static String generateId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String uuid() {
        return generateId();
    }

    public static String getTraceId() {
        return generateId();
    }

    /** A new id of which callers take characters 6 to 22 as a span id. */
    public static String getSpanId() {
        return generateId();
    }
}
