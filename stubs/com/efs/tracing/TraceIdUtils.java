/*
 * Stand-in for the EFS tracing SDK's trace id helper (a tracing service that no public registry
 * serves): new trace ids, 32 lower-case hex characters.
 */
package com.efs.tracing;

public final class TraceIdUtils {

    private TraceIdUtils() {
    }

    public static String generate() {
        return BaseMetaCache.generateId();
    }

    public static String generateTraceId() {
        return BaseMetaCache.generateId();
    }
}
