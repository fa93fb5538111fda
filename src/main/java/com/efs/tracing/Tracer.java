/*
 * Binds a span processor, a resource map and a config that span builders read when they build. The
 * volatile config lets setConfig replace it for later builds on any thread. getSpan reaches into
 * the processor's queues to find a span still held there.
 */
package com.efs.tracing;

import java.util.concurrent.ConcurrentHashMap;

import keys.KeyNormalizer;
import processing.ProviderOptions;
import processing.SpanProcessor;

public class Tracer extends p_2 {
    private final ResourcesMap resource;
    volatile TraceConfig config;
    final String name;
    private final SpanProcessor processor;

    public Tracer(String tracerName, String version, String component, SpanProcessor spanProcessor, ResourcesMap resourcesMap, TraceConfig traceConfig, ProviderOptions providerOptions) {
        this.name = component;
        this.processor = spanProcessor;
        this.resource = resourcesMap;
        this.config = traceConfig;
    }

    public ResourcesMap getResource() {
        return this.resource;
    }

    public TraceSpan getSpan(String queueKey, String spanId) {
        // Returns null when no queue exists for the key; otherwise the queue does the lookup.
        SpanQueue spanQueue = (SpanQueue) ((ConcurrentHashMap) ((DefaultSpanProcessor) this.processor).queues).get(queueKey);
        return spanQueue != null ? spanQueue.findSpan(spanId) : null;
    }

    public SpanProcessor getProcessor() {
        return this.processor;
    }

    public void putResource(String key, Object value) {
        // Keys are normalized first, and a key that normalizes to null is dropped silently.
        String normalizedKey = KeyNormalizer.normalize(key);
        if (normalizedKey != null) {
            this.resource.put(normalizedKey, value);
        }
    }

    public void setConfig(TraceConfig traceConfig) {
        this.config = traceConfig;
    }
}
