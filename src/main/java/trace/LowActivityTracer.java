/*
 * Keeps a shared trace id and a lazily built p_2 instance for both methods. createRootSpan starts
 * a new id and builds an l_2 for the given name. endSpanAndCreateNext looks up a k_2 by that id
 * and name, passes it each map entry and an ok or error status, then builds an l_2 for the next
 * name. Every builder gets the shared id and the _type_flag androidtrace pair, and both methods
 * catch and log every exception instead of throwing.
 */
package trace;

import android.util.Log;

import com.efs.tracing.SpanStatus;
import com.efs.tracing.k_2;
import com.efs.tracing.l_2;
import com.efs.tracing.p_2;
import com.efs.tracing.q_2;
import com.efs.tracing.s_2;
import com.efs.tracing.t_2;

import util.StringUtils2;

import java.util.Map;
import java.util.UUID;

public class LowActivityTracer {
    private static volatile String rootTraceId;
    private static volatile p_2 tracer;

    public static void createRootSpan(String spanName) {
        try {
            // Each call takes a fresh id, but on the very first call ensureTracer replaces it
            // again, and the builder below reads the replaced one.
            rootTraceId = UUID.randomUUID().toString();
            ensureTracer();
            // An empty name still resets the id and creates the tracer before returning.
            if (StringUtils2.isEmpty(spanName)) return;
            l_2 builder = new l_2(spanName, tracer);
            builder.g(spanName);
            builder.j(rootTraceId);
            builder.k().k("_type_flag", "androidtrace");
            Log.e("LowActivityTrace", "createRootSpan:" + spanName);
        } catch (Exception e) {
            Log.e("LowActivityTrace", "createCurAndNextSpan:", e);
        }
    }

    public static void endSpanAndCreateNext(String spanName, String nextSpanName, Map<String, Object> map, boolean success) {
        try {
            ensureTracer();
            k_2 span = tracer.b(rootTraceId, spanName);
            // If no k_2 exists under the current id and name, nothing is recorded and no next
            // builder is made.
            if (span == null) return;
            if (map != null) {
                for (String key : map.keySet()) {
                    span.i(key, map.get(key));
                }
            }
            if (success) {
                span.l(SpanStatus.SpanStatusCode.ok, "");
            } else {
                span.l(SpanStatus.SpanStatusCode.error, "error");
            }
            span.b();
            Log.e("LowActivityTrace", "getCurSpanAndCreateNextSpan:" + spanName);
            if (StringUtils2.isNotEmpty(nextSpanName)) {
                l_2 builder = new l_2(nextSpanName, tracer);
                builder.g(nextSpanName);
                builder.j(rootTraceId);
                builder.k().k("_type_flag", "androidtrace");
            }
        } catch (Exception e) {
            Log.e("LowActivityTrace", "getCurSpanAndCreateNextSpan:", e);
        }
    }

    private static void ensureTracer() {
        if (tracer == null) {
            s_2 config = new s_2();
            config.d = 1.0;
            config.e = 120000;
            config.g.c = 30;
            config.f = true;
            config.g.a = false;
            config.g.b = 300000;
            // Creating the tracer also starts a new trace id, so the first use from either method
            // runs with a new id.
            rootTraceId = UUID.randomUUID().toString();
            q_2 builder = t_2.a().c("low_activity_promote");
            builder.c(config);
            tracer = builder.a();
        }
    }
}
