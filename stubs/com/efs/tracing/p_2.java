/*
 * Stand-in for the EFS tracing SDK's tracer (a tracing and performance reporting service that no
 * public registry serves), under the shrinker name its callers use. Every tracer is a Tracer,
 * which extends this class; the shrinker-named methods are Tracer's own.
 * Methods, in the SDK's order: a = resources, b = an open span, d = put a resource, e = config.
 */
package com.efs.tracing;

import keys.KeyNormalizer;

public abstract class p_2 {

    public abstract ResourcesMap getResource();

    public abstract TraceSpan getSpan(String queueKey, String spanId);

    public abstract void putResource(String key, Object value);

    public abstract void setConfig(TraceConfig traceConfig);

    public ResourcesMap a() {
        return getResource();
    }

    /**
     * The span with this id in this trace that was built and has not ended yet, or null (also
     * when the tracer's processor keeps no open spans).
     */
    public k_2 b(String traceId, String spanId) {
        try {
            return getSpan(traceId, spanId);
        } catch (ClassCastException e) {
            return null;
        }
    }

    /** Spans built from now on carry this dimension; a null value removes it. */
    public void d(String key, Object value) {
        if (value == null) {
            String normalized = KeyNormalizer.normalize(key);
            if (normalized != null) {
                getResource().remove(normalized);
            }
            return;
        }
        putResource(key, value);
    }

    public void e(s_2 config) {
        if (config != null) {
            setConfig(config.sync());
        }
    }
}
