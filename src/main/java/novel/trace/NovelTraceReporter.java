/*
 * Singleton that reports the novel open sequence as trace spans and a stat event. onUrlReceived
 * stores the URL and calls reportLinkReceived, which enables reporting and creates a root span at
 * the boot start time. After that, reportStartOpen and reportRenderFinish each emit a child span
 * at most once. reportRenderFinish also sends a native_t2 stat and disables further reports.
 * Durations come from the timestamps in NovelBootTracker.
 */
package novel.trace;

import android.text.TextUtils;
import android.util.Log;

import com.efs.tracing.SpanBuilder;
import com.efs.tracing.TraceConfig;
import com.efs.tracing.TraceProvider;
import com.efs.tracing.TraceSpan;
import com.efs.tracing.Tracer;
import com.efs.tracing.TracerBuilder;
import com.uc.application.novel.model.domain.QuavaNex;
import stat.StatEvent;
import reader.business.AbBucket;

import java.util.concurrent.ConcurrentHashMap;

import java.util.HashMap;
import java.util.Map;

public class NovelTraceReporter {
    private String url;
    /**
     * False until a link is received. reportRenderFinish sets it back to false after a successful
     * report.
     */
    private volatile boolean enabled = false;
    /**
     * Parent of every later span. It stays null if the tracer could not be built.
     */
    private TraceSpan rootSpan;
    private Tracer trace;
    /**
     * Set by reportStartOpen and sent as the stat start time. It is zero if start_open never ran.
     */
    private long startTime;
    /**
     * Records each event name once it has been handled. The key is stored before reporting, so a
     * repeat call returns early even if the first one produced no span.
     */
    private final Map<String, Boolean> reportedEvents = new ConcurrentHashMap<>();

    private NovelTraceReporter() {
    }

    /**
     * The enabled check comes before the event is marked, so a call made while disabled does not
     * block a later report.
     */
    public static void reportRenderFinish(NovelTraceReporter reporter, String bootFrom) {
        if (!reporter.enabled) {
            return;
        }
        boolean isReported = reporter.reportedEvents.containsKey("render_finish");
        reporter.reportedEvents.put("render_finish", true);
        if (isReported) {
            return;
        }

        SpanBuilder builder = reporter.createSpan("render_finish");
        // Without a tracer, neither the span nor the stat is sent, and enabled stays true.
        if (builder != null) {
            TraceSpan span = builder.build();

            reporter.addUrlDims(span);
            long now = System.currentTimeMillis();
            // Example: start 1000, render 1800 and now 2500 give indavg_0 = 1500, indavg_1 = 800
            // and indavg_2 = 700.
            long costFromStart = now - NovelBootTracker.getInstance().getStartTime();
            long costFromStartToRender = NovelBootTracker.getInstance().getRenderTime() - NovelBootTracker.getInstance().getStartTime();
            long costFromRenderTime = now - NovelBootTracker.getInstance().getRenderTime();

            QuavaNex book = NovelBootTracker.getInstance().getBook();
            if (book != null) {
                span.setAttribute("dim_1", book.getSourceBookId());
                span.setAttribute("dim_2", book.getBookId());
            }
            span.setAttribute("dim_3", bootFrom);
            span.setAttribute("dim_4", AbBucket.getBucket());

            span.setAttribute("indavg_0", costFromStart);
            // The split into start-to-render and render-to-now durations is attached only for the
            // "buwang" boot source.
            if (TextUtils.equals(bootFrom, "buwang")) {
                span.setAttribute("indavg_1", costFromStartToRender);
                span.setAttribute("indavg_2", costFromRenderTime);

            }
            span.end();

            StatEvent.Builder statBuilder = new StatEvent.Builder();
            Map<String, Object> params = new HashMap<>();
            statBuilder.params = params;
            statBuilder.module = "novel";
            statBuilder.eventName = "native_t2";
            // The stat start time is the start_open moment, not the boot start from
            // NovelBootTracker.
            statBuilder.startTime = reporter.startTime;
            statBuilder.timestamp = System.currentTimeMillis();

            params.put("url", reporter.url);
            params.put("novel_buk", AbBucket.getBucket());
            QuavaNex book2 = NovelBootTracker.getInstance().getBook();
            if (book2 != null) {
                params.put("sq_book_id", book2.getSourceBookId());
                params.put("book_id", book2.getBookId());
            }
            params.put("novel_boot_from", bootFrom);

            StatEvent.report(statBuilder);

            // Disabling here also makes any later reportStartOpen return early.
            reporter.enabled = false;
        }
    }

    public static void reportStartOpen(NovelTraceReporter reporter) {
        if (!reporter.enabled) {
            return;
        }
        boolean isReported = reporter.reportedEvents.containsKey("start_open");
        reporter.reportedEvents.put("start_open", true);
        if (isReported) {
            return;
        }
        reporter.startTime = System.currentTimeMillis();
        SpanBuilder builder = reporter.createSpan("start_open");
        if (builder != null) {
            TraceSpan span = builder.build();

            reporter.addUrlDims(span);
            span.end();
        }
    }

    /**
     * Not gated by enabled, because this is the call that turns reporting on.
     */
    public static void reportLinkReceived(NovelTraceReporter reporter) {
        boolean isReported = reporter.reportedEvents.containsKey("received_link");
        reporter.reportedEvents.put("received_link", true);
        if (isReported) {
            return;
        }
        // Reporting is enabled even if the tracer fails below.
        reporter.enabled = true;
        Tracer trace = reporter.getTrace();
        if (trace != null) {
            // The root span starts and ends at the boot start time, so it has zero duration.
            SpanBuilder rootBuilder = new SpanBuilder("agree_license", trace);
            rootBuilder.setStartTime(NovelBootTracker.getInstance().getStartTime());
            reporter.rootSpan = rootBuilder.build();

            reporter.addUrlDims(reporter.rootSpan);
            // endAt uses the same start time rather than the current time.
            reporter.rootSpan.endAt(NovelBootTracker.getInstance().getStartTime());
        }

        SpanBuilder builder = reporter.createSpan("received_link");
        if (builder != null) {
            TraceSpan span = builder.build();

            reporter.addUrlDims(span);
            span.end();
        }
    }

    private void addUrlDims(TraceSpan span) {
        if (span != null) {
            span.setAttribute("dim_0", url);
            span.setAttribute("url", url);
        }
    }

    /**
     * Returns null when no tracer is available. Callers treat that as "skip this span".
     */
    private SpanBuilder createSpan(String spanName) {
        Tracer trace = getTrace();
        if (trace != null) {
            SpanBuilder builder = new SpanBuilder(spanName, trace);
            // The parent may be null if no root span was built.
            builder.setParent(this.rootSpan);
            return builder;
        }
        return null;
    }

    public static NovelTraceReporter getInstance() {
        return NovelTraceReporter.Holder.get();
    }

    /**
     * The tracer is built lazily on first use and then reused.
     */
    private Tracer getTrace() {
        if (trace == null) {
            TraceConfig config = new TraceConfig();
            // Debug mode is always switched on for this tracer.
            config.debugEnabled = true;
            TraceProvider traceProvider = TraceProvider.getInstance();
            TracerBuilder builder = traceProvider.newTracerBuilder("qk_bw_open_novel");
            builder.setConfig(config);
            trace = builder.build();
        }
        return trace;
    }

    static class Holder {

        private static NovelTraceReporter instance = new NovelTraceReporter();

        static NovelTraceReporter get() {
            return instance;
        }
    }

    /**
     * The URL is stored before reporting, so every span from here on carries it. Later calls
     * update the URL even though received_link is reported only once.
     */
    public void onUrlReceived(String url) {
        this.url = url;
        // Errors from reporting are logged and never reach the caller.
        try {
            reportLinkReceived(this);
        } catch (Throwable e) {
            Log.e("NovelNuTraceManager", "safeCall: ", e);
        }
    }
}
