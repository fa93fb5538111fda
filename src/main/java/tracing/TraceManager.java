package tracing;

import com.efs.tracing.SpanBuilder;
import com.efs.tracing.SpanStatus;
import com.efs.tracing.TraceProvider;
import com.efs.tracing.TraceSpan;
import com.efs.tracing.Tracer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's trace reporter: a trace is a tracer named after the trace, each span a span of it,
 * kept by name until it is ended (a child span hangs under its named parent). Spans are recorded
 * only once the trace provider is installed (TraceInitializer); before that the calls do nothing.
 */
public final class TraceManager implements TraceReporter {

    private static final TraceManager INSTANCE = new TraceManager();

    public static TraceManager getInstance() {
        return INSTANCE;
    }

    private final Map<String, TraceSpan> openSpans = new LinkedHashMap<>();
    private Tracer tracer;
    private String traceId;
    private TraceSpan lastSpan;

    private TraceManager() {
    }

    @Override
    public synchronized void startTrace(String traceName, String traceId) {
        TraceProvider provider = TraceProvider.getInstance();
        this.tracer = provider != null ? provider.newTracerBuilder(traceName).build() : null;
        this.traceId = traceId;
    }

    @Override
    public synchronized void startSpan(String spanName, String parentSpanName, Map<String, String> params) {
        if (tracer == null) {
            return;
        }
        SpanBuilder builder = new SpanBuilder(spanName, tracer);
        TraceSpan parent = parentSpanName != null ? openSpans.get(parentSpanName) : null;
        if (parent != null) {
            builder.setParent(parent);
        }
        if (traceId != null) {
            builder.putAttribute("trace_id", traceId);
        }
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.putAttribute(entry.getKey(), entry.getValue());
            }
        }
        TraceSpan span = builder.start();
        openSpans.put(spanName, span);
        lastSpan = span;
    }

    @Override
    public synchronized void addEvent(String eventName) {
        if (lastSpan != null && !lastSpan.isEnded()) {
            lastSpan.addEvent(eventName, System.currentTimeMillis(), null);
        }
    }

    @Override
    public synchronized void endSpan(String spanName, int code, Map<String, String> params) {
        TraceSpan span = openSpans.remove(spanName);
        if (span != null) {
            end(span, code, params);
        }
    }

    /** Ends every span still open with the trace's result, then forgets the trace. */
    @Override
    public synchronized void endTrace(int code, Map<String, String> params) {
        List<TraceSpan> remaining = new ArrayList<>(openSpans.values());
        openSpans.clear();
        for (int i = remaining.size() - 1; i >= 0; i--) {
            end(remaining.get(i), code, params);
        }
        tracer = null;
        traceId = null;
        lastSpan = null;
    }

    /** A new map each call: the reporter adds no parameters of its own, callers put theirs in. */
    @Override
    public Map<String, String> getCommonDimensions() {
        return new LinkedHashMap<>();
    }

    private static void end(TraceSpan span, int code, Map<String, String> params) {
        if (span.isEnded()) {
            return;
        }
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                span.setAttribute(entry.getKey(), entry.getValue());
            }
        }
        span.setAttribute("code", code);
        span.setStatus(code == 0 ? SpanStatus.SpanStatusCode.ok : SpanStatus.SpanStatusCode.error, String.valueOf(code));
        span.end();
    }
}
