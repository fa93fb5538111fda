/*
 * Keeps one TabRenderTracker per model key, created on first request, and one shared Tracer that
 * the trackers and image listeners use to build their spans. The tracer is built once, with debug
 * enabled, under a class-level lock.
 */
package home.imageload;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.efs.tracing.TraceConfig;
import com.efs.tracing.Tracer;
import com.efs.tracing.TracerBuilder;
import com.efs.tracing.TraceProvider;
import com.efs.tracing.TraceFlags;
import com.alrivik.startup.trace.ActivePromotionTrace;

import java.util.HashMap;
import java.util.Map;

public class TabTrackerRegistry {
    private static transient ISurgeon $surgeonFlag;
    private static final Map<String, TabRenderTracker> trackers = new HashMap();
    private static volatile Tracer tracer;

    public static TabRenderTracker getTracker(String modelKey) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "2")) {
            return (TabRenderTracker) iSurgeon.surgeon$dispatch("2", new Object[]{modelKey});
        }
        // A null key is mapped to "", so null and "" share one tracker.
        if (modelKey == null) {
            modelKey = "";
        }
        Map<String, TabRenderTracker> map = trackers;
        TabRenderTracker tracker = map.get(modelKey);
        // The first request for a key creates and stores a new tracker, and later calls return
        // that same instance.
        if (tracker == null) {
            tracker = new TabRenderTracker();
            map.put(modelKey, tracker);
        }
        return tracker;
    }

    public static Tracer getTracer() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            return (Tracer) iSurgeon.surgeon$dispatch("1", new Object[0]);
        }
        // Double-checked creation: the volatile field plus a second null check inside the lock on
        // ActivePromotionTrace.class mean only the first caller builds the tracer.
        if (tracer == null) {
            synchronized (ActivePromotionTrace.class) {
                if (tracer == null) {
                    TraceConfig traceConfig = new TraceConfig();
                    traceConfig.debugEnabled = true;
                    // Touches TraceFlags before the tracer is built
                    int level = TraceFlags.level;
                    TracerBuilder tracerBuilder = TraceProvider.getInstance().newTracerBuilder("as_home_tech_trace");
                    tracerBuilder.setConfig(traceConfig);
                    tracer = tracerBuilder.build();
                }
            }
        }
        return tracer;
    }
}
