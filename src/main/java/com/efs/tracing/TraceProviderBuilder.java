/*
 * Builds a provider with the given processor or a default one and a null config, so its tracer
 * builders start from TraceConfig defaults.
 */
package com.efs.tracing;

import processing.SpanProcessor;

public class TraceProviderBuilder {
    private SpanProcessor processor;

    public TraceProvider build() {
        if (this.processor == null) {
            this.processor = new DefaultSpanProcessor(new AppBarOffsetListener());
        }
        return new TraceProvider(this.processor, null, null);
    }

    public TraceProviderBuilder setProcessor(SpanProcessor spanProcessor) {
        this.processor = spanProcessor;
        return this;
    }
}
