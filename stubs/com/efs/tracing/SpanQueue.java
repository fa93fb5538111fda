/*
 * Stand-in for the EFS tracing SDK's span queue (a tracing service that no public registry
 * serves): the spans of one trace that have started and not ended yet.
 */
package com.efs.tracing;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SpanQueue {

    final String traceId;
    private final List<TraceSpan> spans = new ArrayList<>();

    public SpanQueue(String traceId) {
        this.traceId = traceId;
    }

    public synchronized void add(TraceSpan span) {
        if (span != null) {
            spans.add(span);
        }
    }

    public synchronized boolean remove(TraceSpan span) {
        return spans.remove(span);
    }

    /** The latest open span with this id, or null. */
    public synchronized TraceSpan findSpan(String spanId) {
        if (spanId == null) {
            return null;
        }
        for (int i = spans.size() - 1; i >= 0; i--) {
            TraceSpan span = spans.get(i);
            if (span.context != null && spanId.equals(span.context.spanId)) {
                return span;
            }
        }
        return null;
    }

    /** Drops the spans that have stayed open longer than their timeout. */
    public synchronized void dropExpired(long now) {
        Iterator<TraceSpan> it = spans.iterator();
        while (it.hasNext()) {
            TraceSpan span = it.next();
            if (span.timeoutMs > 0 && now - span.startTime > span.timeoutMs) {
                it.remove();
            }
        }
    }

    public synchronized boolean isEmpty() {
        return spans.isEmpty();
    }
}
