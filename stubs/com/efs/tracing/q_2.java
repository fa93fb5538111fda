/*
 * Stand-in for the EFS tracing SDK's tracer builder (a tracing service that no public registry
 * serves), under the shrinker name its callers use.
 * Methods, in the SDK's order: a = build, b = component, c = config, d = version.
 */
package com.efs.tracing;

public class q_2 {

    private final t_2 provider;
    private final s_2 providerConfig;
    private String tracerName;
    private String component;
    private String version;
    private s_2 config;

    q_2(t_2 provider, String tracerName, s_2 providerConfig) {
        this.provider = provider;
        this.tracerName = tracerName;
        this.providerConfig = providerConfig;
    }

    /**
     * One tracer per name and version: a tracer built before under the same key is returned as
     * it is. A new one takes the provider's config overlaid with the one set here.
     */
    public p_2 a() {
        if (tracerName == null) {
            tracerName = "";
        }
        if (version == null) {
            version = "1.0.0";
        }
        String key = tracerName + "@" + version;
        p_2 tracer = provider.tracers.get(key);
        if (tracer != null) {
            return tracer;
        }
        s_2 merged = new s_2();
        merged.merge(providerConfig);
        if (config != null) {
            merged.merge(config);
        }
        p_2 created = new p_2(provider, tracerName, version, component, merged);
        p_2 raced = provider.tracers.putIfAbsent(key, created);
        return raced != null ? raced : created;
    }

    public q_2 b(String component) {
        this.component = component;
        return this;
    }

    public q_2 c(s_2 config) {
        this.config = config;
        return this;
    }

    public q_2 d(String version) {
        this.version = version;
        return this;
    }
}
