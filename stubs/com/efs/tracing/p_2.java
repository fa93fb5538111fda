/*
 * Stand-in for the EFS tracing SDK's tracer (a tracing and performance reporting service that no
 * public registry serves), under the shrinker name its callers use. It holds the resource
 * dimensions that every span built from it carries, keeps the spans that are still open so that
 * they can be found again by trace id and span id, and hands each finished, kept span on to the
 * provider's reporter, one by one or in batches as the config says.
 * Methods, in the SDK's order: a = resources, b = an open span, d = put a resource, e = config.
 */
package com.efs.tracing;

import com.efs.sdk.base.protocol.record.EfsJSONLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class p_2 {

    static final String LOG_TYPE = "wpk_trace";

    private final t_2 provider;
    final String name;
    final String version;
    final String component;
    volatile s_2 config;

    private final Map<String, Object> resources = new LinkedHashMap<>();
    private final ConcurrentMap<String, k_2> openSpans = new ConcurrentHashMap<>();
    private final List<k_2> batch = new ArrayList<>();
    private long lastSendTime = System.currentTimeMillis();

    p_2(t_2 provider, String name, String version, String component, s_2 config) {
        this.provider = provider;
        this.name = name;
        this.version = version;
        this.component = component;
        this.config = config != null ? config : new s_2();
    }

    /** A copy of the resource dimensions as they are now. */
    public Map<String, Object> a() {
        synchronized (resources) {
            return new LinkedHashMap<>(resources);
        }
    }

    /** The span with this id in this trace that was built and has not ended yet, or null. */
    public k_2 b(String traceId, String spanId) {
        if (traceId == null || spanId == null) {
            return null;
        }
        return openSpans.get(key(traceId, spanId));
    }

    /** Spans built from now on carry this dimension; a null value removes it. */
    public void d(String key, Object value) {
        if (key == null || key.isEmpty()) {
            return;
        }
        synchronized (resources) {
            if (value == null) {
                resources.remove(key);
            } else {
                resources.put(key, value);
            }
        }
    }

    public void e(s_2 config) {
        if (config != null) {
            this.config = config;
        }
    }

    private static String key(String traceId, String spanId) {
        return traceId + "/" + spanId;
    }

    void onStart(k_2 span) {
        long now = System.currentTimeMillis();
        long timeout = config.e;
        if (timeout > 0) {
            // Spans left open longer than the session timeout are dropped.
            Iterator<k_2> it = openSpans.values().iterator();
            while (it.hasNext()) {
                if (now - it.next().startTime > timeout) {
                    it.remove();
                }
            }
        }
        openSpans.put(key(span.traceId, span.spanId), span);
    }

    void onEnd(k_2 span) {
        openSpans.remove(key(span.traceId, span.spanId), span);
        s_2 current = config;
        if (!span.isKept(current)) {
            return;
        }
        r_2 batchConfig = current.g;
        List<k_2> toSend;
        synchronized (batch) {
            batch.add(span);
            long now = System.currentTimeMillis();
            boolean batching = batchConfig != null && batchConfig.a;
            if (batching && batch.size() < Math.max(1, batchConfig.c) && now - lastSendTime < batchConfig.b) {
                return;
            }
            toSend = new ArrayList<>(batch);
            batch.clear();
            lastSendTime = now;
        }
        for (k_2 finished : toSend) {
            EfsJSONLog log = new EfsJSONLog(LOG_TYPE);
            log.putMap(finished.toFields(current));
            provider.reporter.send(log);
        }
    }
}
