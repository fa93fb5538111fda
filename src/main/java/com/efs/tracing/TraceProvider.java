/*
 * Owns the span processor, the provider-wide config and a cache of tracers keyed by name and
 * version, which TracerBuilder fills. One provider can be installed as the process-wide instance
 * through init. Tracer builders created here take the provider's config as their base layer.
 */
package com.efs.tracing;

import java.util.concurrent.ConcurrentHashMap;

import processing.ProviderOptions;
import processing.SpanProcessor;

import java.util.concurrent.ConcurrentMap;

public class TraceProvider {
    private static TraceProvider instance;
    public TraceConfig config;
    /**
     * Filled only by TracerBuilder.build, with keys of the form name@version.
     */
    final ConcurrentMap<String, Tracer> tracers = new ConcurrentHashMap<>();
    final SpanProcessor processor;

    public TraceProvider(SpanProcessor spanProcessor, TraceConfig traceConfig, ProviderOptions providerOptions) {
        this.config = traceConfig;
        this.processor = spanProcessor;
    }

    public static TraceProvider getInstance() {
        return instance;
    }

    /**
     * The first non-null provider wins; later calls are logged and ignored, and the current
     * instance, possibly null, is returned either way.
     */
    public static TraceProvider init(TraceProvider traceProvider) {
        if (traceProvider == null) {
            BackClickListener.log("WPK.TraceProvider", "trace provider init, provider should not be null.");
        } else {
            synchronized (TraceProvider.class) {
                if (instance == null) {
                    instance = traceProvider;
                } else {
                    BackClickListener.log("WPK.TraceProvider", "trace provider instance is already set. this invoking will be ignored");
                }
            }
        }
        return instance;
    }

    public TracerBuilder newTracerBuilder(String tracerName) {
        return new TracerBuilder(this, tracerName, this.config);
    }

    public void setBatchSize(int batchSize) {
        SpanProcessor spanProcessor = this.processor;
        if (spanProcessor != null) {
            ((DefaultSpanProcessor) spanProcessor).batchSize = batchSize;
        }
    }
}
