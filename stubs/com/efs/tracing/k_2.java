/*
 * Stand-in for the EFS tracing SDK's span (a tracing and performance reporting service that no
 * public registry serves), under the shrinker name its callers use. Every span is a TraceSpan,
 * which extends this class (and Span and TimeLine, the other names of the same type); the
 * shrinker-named methods are TraceSpan's own.
 * Methods, in the SDK's order: b = end now, c = end at a time, i = attribute, j = text attribute,
 * k = tag, l = status, m = relation id.
 */
package com.efs.tracing;

public abstract class k_2 extends Span {

    public abstract k_2 setAttribute(String key, Object value);

    public abstract k_2 setTag(String key, Object value);

    public abstract k_2 setStatus(SpanStatus.SpanStatusCode code, String message);

    public void b() {
        end();
    }

    public void c(long endTime) {
        endAt(endTime);
    }

    public void i(String key, Object value) {
        setAttribute(key, value);
    }

    public void j(String key, String value) {
        setAttribute(key, value);
    }

    public void k(String key, String value) {
        setTag(key, value);
    }

    public void l(SpanStatus.SpanStatusCode code, String message) {
        setStatus(code, message);
    }

    /** Ties the span to a business object: its id is reported as the relation id. */
    public void m(String relationId) {
        setTag("_rel", relationId);
    }
}
