/*
 * Stand-in for the EFS tracing SDK's span type (a tracing and performance reporting service that
 * no public registry serves), under the name its callers use: every span (TraceSpan) is one.
 */
package com.efs.tracing;

public abstract class Span extends TimeLine {

    public abstract Span setTag(String key, Object value);

    public abstract Span setStatus(SpanStatus.SpanStatusCode code, String message);

    public abstract void endAt(long time);

    /** A tag that marks the kind of span (such as the report format it follows). */
    public Span setTagFlag(String key, String value) {
        return setTag(key, value);
    }

    /** Same as setTag. */
    public Span putTag(String key, String value) {
        return setTag(key, value);
    }

    /** An extra value reported with the span, like a tag. */
    public Span putExtra(String key, String value) {
        return setTag(key, value);
    }

    /** Ends the span at the given time. */
    public void end(long time) {
        endAt(time);
    }

    /** Ends the span at the given time (same as end(time)). */
    public void setEndTime(long time) {
        endAt(time);
    }
}
