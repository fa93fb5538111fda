/*
 * Stand-in for the EFS tracing SDK's timeline view of a span (a tracing service that no public
 * registry serves), under the name its callers use: every span (TraceSpan) is one. put records a
 * value on the span; end ends it.
 */
package com.efs.tracing;

public abstract class TimeLine {

    public abstract TimeLine setAttribute(String key, Object value);

    public abstract void end();

    public void put(String key, Object value) {
        setAttribute(key, value);
    }
}
