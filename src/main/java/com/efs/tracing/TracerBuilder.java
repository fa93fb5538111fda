/*
 * Creates or reuses a tracer for a name and version and caches it in the provider's map. A new
 * tracer's config is layered: defaults first, then the provider config, then one from setConfig,
 * each merge overriding the last. The merged ids also become resource entries.
 */
package com.efs.tracing;

import java.util.concurrent.ConcurrentMap;

public class TracerBuilder {
    private String component;
    private TraceConfig config;
    private final TraceProvider globalProvider;
    private TraceConfig localConfig;
    private String tracerName;
    private String version;

    public TracerBuilder(TraceProvider traceProvider, String tracerName, TraceConfig traceConfig) {
        this.globalProvider = traceProvider;
        this.tracerName = tracerName;
        this.localConfig = traceConfig;
    }

    public Tracer build() {
        if (this.tracerName == null || this.tracerName.isEmpty()) {
            this.tracerName = "";
        }
        if (this.version == null) {
            this.version = "1.0.0";
        }
        // Example: no name and no version give the key "@1.0.0", so all unnamed tracers share one
        // instance.
        String key = this.tracerName + "@" + this.version;
        TraceProvider traceProvider = this.globalProvider;
        ConcurrentMap<String, Tracer> concurrentMap = traceProvider.tracers;
        Tracer tracer = concurrentMap.get(key);
        // A cached tracer is returned as is, so setConfig has no effect on a name and version
        // already built.
        if (tracer != null) {
            return tracer;
        }
        TraceConfig traceConfig = new TraceConfig();
        TraceConfig traceConfig2 = this.localConfig;
        if (traceConfig2 != null) {
            traceConfig.merge(traceConfig2);
        }
        TraceConfig traceConfig3 = this.config;
        if (traceConfig3 != null) {
            traceConfig.merge(traceConfig3);
        }
        ResourcesMap resourcesMap = new ResourcesMap();
        // Only non-null ids become resources, while the tracer name is always added.
        String bid = traceConfig.bid;
        if (bid != null) {
            resourcesMap.put("_w_bid", bid);
        }
        String userId = traceConfig.userId;
        if (userId != null) {
            resourcesMap.put("_uid", userId);
        }
        String relationId = traceConfig.relationId;
        if (relationId != null) {
            resourcesMap.put("_rel", relationId);
        }
        resourcesMap.put("_traceName", this.tracerName);
        Tracer tracer2 = new Tracer(this.tracerName, this.version, this.component, traceProvider.processor, resourcesMap, traceConfig, null);
        // If another thread stored a tracer for the same key first, that one is returned and the
        // new one is discarded.
        Tracer putIfAbsent = concurrentMap.putIfAbsent(key, tracer2);
        return putIfAbsent != null ? putIfAbsent : tracer2;
    }

    @Deprecated
    public TracerBuilder setComponent(String component) {
        this.component = component;
        return this;
    }

    public TracerBuilder setConfig(TraceConfig traceConfig) {
        this.config = traceConfig;
        return this;
    }

    public TracerBuilder setVersion(String version) {
        this.version = version;
        return this;
    }
}
