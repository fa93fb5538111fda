/*
 * Stand-in for the EFS tracing SDK's default span processor (a tracing service that no public
 * registry serves). Started spans wait in a queue per trace, where the tracer can find them by
 * id. A span that ends leaves its queue; if its trace is reported it joins the batch, which goes
 * to the exporter once it holds enough spans or the batch interval has passed (at once when the
 * tracer's batching is off).
 */
package com.efs.tracing;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import processing.SpanProcessor;

public class DefaultSpanProcessor implements SpanProcessor {

    final ConcurrentHashMap<String, SpanQueue> queues = new ConcurrentHashMap<>();
    /** Spans per batch; 0 or less uses the tracer's batch config. */
    volatile int batchSize;
    private final AppBarOffsetListener exporter;
    private final List<TraceSpan> batch = new ArrayList<>();
    private long lastExportTime = System.currentTimeMillis();

    public DefaultSpanProcessor(AppBarOffsetListener exporter) {
        this.exporter = exporter != null ? exporter : new AppBarOffsetListener();
    }

    private static String key(TraceSpan span) {
        return span.context != null && span.context.traceId != null ? span.context.traceId : "";
    }

    @Override
    public void onStart(TraceSpan span) {
        if (span == null) {
            return;
        }
        long now = System.currentTimeMillis();
        for (SpanQueue queue : queues.values()) {
            queue.dropExpired(now);
        }
        String key = key(span);
        SpanQueue queue = queues.get(key);
        if (queue == null) {
            SpanQueue created = new SpanQueue(key);
            queue = queues.putIfAbsent(key, created);
            if (queue == null) {
                queue = created;
            }
        }
        queue.add(span);
    }

    @Override
    public void onEnd(TraceSpan span) {
        if (span == null) {
            return;
        }
        String key = key(span);
        SpanQueue queue = queues.get(key);
        if (queue != null) {
            queue.remove(span);
            if (queue.isEmpty()) {
                queues.remove(key, queue);
            }
        }
        if (!span.isKept()) {
            return;
        }
        BatchConfig config = span.tracer != null && span.tracer.config != null ? span.tracer.config.batchConfig : null;
        boolean batching = config == null || config.enabled;
        int size = batchSize > 0 ? batchSize : config != null && config.maxBatchSize > 0 ? config.maxBatchSize : 20;
        long interval = config != null ? config.intervalMs : 5 * 60 * 1000;
        List<TraceSpan> toExport;
        synchronized (batch) {
            batch.add(span);
            long now = System.currentTimeMillis();
            if (batching && batch.size() < size && now - lastExportTime < interval) {
                return;
            }
            toExport = new ArrayList<>(batch);
            batch.clear();
            lastExportTime = now;
        }
        exporter.export(toExport);
    }
}
