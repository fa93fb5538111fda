/*
 * Stand-in for the EFS tracing SDK's trace id generator (a tracing service that no public
 * registry serves): new trace ids, 32 lower-case hex characters.
 */
package com.efs.tracing;

public final class TraceIdGenerator {

    private TraceIdGenerator() {
    }

    public static String generate() {
        return BaseMetaCache.generateId();
    }
}
