/*
 * Stand-in for the EFS tracing SDK's tracer builder (a tracing service that no public registry
 * serves), under the shrinker name its callers use: it is the SDK's TracerBuilder.
 * Methods, in the SDK's order: a = build, b = component, c = config, d = version.
 */
package com.efs.tracing;

public class q_2 extends TracerBuilder {

    q_2(TraceProvider provider, String tracerName) {
        super(provider, tracerName, provider.config);
    }

    public p_2 a() {
        return build();
    }

    @SuppressWarnings("deprecation")
    public q_2 b(String component) {
        setComponent(component);
        return this;
    }

    public q_2 c(s_2 config) {
        setConfig(config != null ? config.sync() : null);
        return this;
    }

    public q_2 d(String version) {
        setVersion(version);
        return this;
    }
}
