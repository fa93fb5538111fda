package com.alrivik.feature.trace;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.efs.tracing.SpanBuilder;
import com.efs.tracing.SpanStatus;
import com.efs.tracing.TraceSpan;
import com.efs.tracing.Tracer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Records named traces made of spans (the app start, the AI search, the doodle, ...). Each trace
 * name gets its tracer from the provider registered for it, else from TraceFactory under its own
 * name. A trace has a root span per trace id; the other spans hang under a parent named by its
 * span name (the root when there is no open span of that name). An open span is found again by
 * its trace name, key and id, so it can be ended later from elsewhere. A start time of 0 means
 * now. When a root ends, the listeners of its trace name hear of it.
 */
public final class StartupTraceUtils {

    /** Gives the tracer of a trace name; scene is the page or scene asking. */
    public interface TraceProvider {
        Tracer createTrace(String name, String scene);
    }

    /** Hears that the root of a trace ended. */
    public interface TraceListener {
        void onTraceEnd(String traceName, String traceId, String rootName);
    }

    /** Counts the roots started, so a caller can tell whether a new trace began since it looked. */
    public static volatile int traceSequence;

    private static final Map<String, TraceProvider> sProviders = new ConcurrentHashMap<>();
    private static final Map<String, List<TraceListener>> sListeners = new ConcurrentHashMap<>();
    private static final Map<String, TraceSpan> sOpenSpans = new ConcurrentHashMap<>();
    /** The root span of each trace, by trace name and trace id. */
    private static final Map<String, TraceSpan> sRoots = new ConcurrentHashMap<>();
    private static final Map<String, String> sRootTraceNames = new ConcurrentHashMap<>();
    private static final Set<String> sDisabledTraceIds = new HashSet<>();

    private StartupTraceUtils() {
    }

    public static void register(String traceName, TraceProvider provider) {
        if (!TextUtils.isEmpty(traceName) && provider != null) {
            sProviders.put(traceName, provider);
        }
    }

    /** Same as register. */
    public static void registerTrace(String traceName, TraceProvider provider) {
        register(traceName, provider);
    }

    public static void registerListener(String traceName, TraceListener listener) {
        if (TextUtils.isEmpty(traceName) || listener == null) {
            return;
        }
        List<TraceListener> list = sListeners.get(traceName);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            List<TraceListener> raced = ((ConcurrentHashMap<String, List<TraceListener>>) sListeners).putIfAbsent(traceName, list);
            if (raced != null) {
                list = raced;
            }
        }
        list.add(listener);
    }

    /** Turns recording on or off for a trace id (on unless turned off). */
    public static void initTrace(String traceId, boolean enabled) {
        if (traceId == null) {
            return;
        }
        synchronized (sDisabledTraceIds) {
            if (enabled) {
                sDisabledTraceIds.remove(traceId);
            } else {
                sDisabledTraceIds.add(traceId);
            }
        }
    }

    private static boolean isDisabled(String traceId) {
        if (traceId == null) {
            return false;
        }
        synchronized (sDisabledTraceIds) {
            return sDisabledTraceIds.contains(traceId);
        }
    }

    private static Tracer tracer(String traceName, String scene) {
        TraceProvider provider = traceName != null ? sProviders.get(traceName) : null;
        Tracer tracer = null;
        if (provider != null) {
            try {
                tracer = provider.createTrace(traceName, scene);
            } catch (Throwable ignored) {
                tracer = null;
            }
        }
        return tracer != null ? tracer : TraceFactory.createTracer(TextUtils.isEmpty(traceName) ? "startup" : traceName, 1.0);
    }

    private static String spanKey(String traceName, String key, String id) {
        return traceName + "|" + key + "|" + id;
    }

    private static String rootKey(String traceName, String traceId) {
        return traceName + "|" + traceId;
    }

    /** The latest open span of this name in the trace, else the trace's root. */
    private static TraceSpan findParent(String traceName, String parentName, String traceId) {
        if (!TextUtils.isEmpty(parentName)) {
            String prefix = traceName + "|" + parentName + "|";
            TraceSpan found = null;
            for (Map.Entry<String, TraceSpan> e : sOpenSpans.entrySet()) {
                if (e.getKey().startsWith(prefix)) {
                    TraceSpan span = e.getValue();
                    if (traceId == null || span.getContext() == null || traceId.equals(span.getContext().traceId)) {
                        found = span;
                    }
                }
            }
            if (found != null) {
                return found;
            }
        }
        return traceId != null ? sRoots.get(rootKey(traceName, traceId)) : null;
    }

    private static TraceSpan start(String spanName, String key, String parentName, String id, String traceId,
                                   String traceName, long startTime, boolean force, Map<String, ?> attributes) {
        if (TextUtils.isEmpty(spanName) || isDisabled(traceId)) {
            return null;
        }
        SpanBuilder builder = new SpanBuilder(spanName, tracer(traceName, spanName));
        TraceSpan parent = findParent(traceName, parentName, traceId);
        if (parent != null) {
            builder.setParent(parent);
        } else if (traceId != null) {
            builder.setTraceId(traceId);
        }
        if (startTime > 0) {
            builder.setStartTime(startTime);
        }
        builder.forceSample = force;
        TraceSpan span = builder.build();
        putAll(span, attributes);
        sOpenSpans.put(spanKey(traceName, key != null ? key : spanName, id), span);
        return span;
    }

    private static void putAll(TraceSpan span, Map<String, ?> attributes) {
        if (span == null || attributes == null) {
            return;
        }
        for (Map.Entry<String, ?> e : attributes.entrySet()) {
            if (e.getKey() != null) {
                span.setAttribute(e.getKey(), e.getValue());
            }
        }
    }

    private static void finish(TraceSpan span, boolean success, String message, long endTime, Map<String, ?> attributes) {
        if (span == null) {
            return;
        }
        putAll(span, attributes);
        span.setStatus(success ? SpanStatus.SpanStatusCode.ok : SpanStatus.SpanStatusCode.error, message != null ? message : "");
        if (endTime > 0) {
            span.endAt(endTime);
        } else {
            span.end();
        }
    }

    /** Starts the root span of the trace traceId. */
    public static void startRoot(String rootName, String parentName, String traceId, String extra, String traceName,
                                 boolean force) {
        if (TextUtils.isEmpty(rootName) || TextUtils.isEmpty(traceId) || isDisabled(traceId)) {
            return;
        }
        SpanBuilder builder = new SpanBuilder(rootName, tracer(traceName, rootName));
        builder.setTraceId(traceId);
        builder.forceSample = force;
        TraceSpan root = builder.build();
        if (!TextUtils.isEmpty(extra)) {
            root.setAttribute("extra", extra);
        }
        sRoots.put(rootKey(traceName, traceId), root);
        sRootTraceNames.put(traceId + "|" + rootName, traceName);
        sOpenSpans.put(spanKey(traceName, rootName, traceId), root);
        traceSequence++;
    }

    /**
     * Starts the span spanName with the given id. Without a parent name it is the root of the
     * trace whose id is the given id.
     */
    public static void startSpan(String spanName, String parentName, String id, String extra, String traceName,
                                 boolean force) {
        if (TextUtils.isEmpty(parentName)) {
            startRoot(spanName, null, id, extra, traceName, force);
            return;
        }
        TraceSpan parent = findParent(traceName, parentName, null);
        String traceId = parent != null && parent.getContext() != null ? parent.getContext().traceId : id;
        TraceSpan span = start(spanName, spanName, parentName, id, traceId, traceName, 0, force, null);
        if (span != null && !TextUtils.isEmpty(extra)) {
            span.setAttribute("extra", extra);
        }
    }

    /** A moment: the span spanName under parentName, started and ended at once. */
    public static void trace(String spanName, String parentName, String traceId, String extra, String traceName,
                             boolean force) {
        TraceSpan span = start(spanName, spanName, parentName, traceId, traceId, traceName, 0, force, null);
        if (span != null) {
            if (!TextUtils.isEmpty(extra)) {
                span.setAttribute("extra", extra);
            }
            sOpenSpans.remove(spanKey(traceName, spanName, traceId), span);
            finish(span, true, null, 0, null);
        }
    }

    /** Starts the span spanName under parentName in the trace traceId, found again by key and id. */
    public static void recordSpan(String spanName, String key, String parentName, String id, String traceId,
                                  String traceName, long startTime, boolean force, Map<String, ?> attributes) {
        start(spanName, key, parentName, id, traceId, traceName, startTime, force, attributes);
    }

    /** Starts the task span taskName of the trace traceId, found again by its name and trace id. */
    public static void startTask(String taskName, String key, String parentName, String traceId, String extra,
                                 String traceName, long startTime, boolean force, Map<String, ?> attributes) {
        TraceSpan span = start(taskName, key, parentName, traceId, traceId, traceName, startTime, force, attributes);
        if (span != null && !TextUtils.isEmpty(extra)) {
            span.setAttribute("extra", extra);
        }
    }

    /** Ends the span found by key and id; label is reported with it. */
    public static void endSpan(String key, String id, String traceName, String label, boolean success, String message,
                               Map<String, ?> attributes) {
        TraceSpan span = sOpenSpans.remove(spanKey(traceName, key, id));
        if (span == null) {
            return;
        }
        if (!TextUtils.isEmpty(label)) {
            span.setAttribute("label", label);
        }
        finish(span, success, message, 0, attributes);
    }

    /** Ends the task span taskName of the trace traceId; one never started is recorded as a moment. */
    public static void endTask(String taskName, String traceId, String traceName, String parentName, boolean success,
                               String message, long endTime, Map<String, ?> attributes) {
        TraceSpan span = sOpenSpans.remove(spanKey(traceName, taskName, traceId));
        if (span == null) {
            span = start(taskName, taskName, parentName, traceId, traceId, traceName, endTime, false, null);
            sOpenSpans.remove(spanKey(traceName, taskName, traceId));
        }
        finish(span, success, message, endTime, attributes);
    }

    /** Reports a whole span of the trace traceId: from startTime (now when 0) to now. */
    public static void reportSpan(String spanName, String traceId, String traceName, String parentName, boolean success,
                                  String message, long startTime, Map<String, ?> attributes) {
        TraceSpan span = start(spanName, spanName, parentName, "report:" + traceId, traceId, traceName, startTime, false,
                attributes);
        sOpenSpans.remove(spanKey(traceName, spanName, "report:" + traceId));
        finish(span, success, message, 0, null);
    }

    /** Same as reportSpan, for a task of the start. */
    public static void reportTaskTrace(String taskName, String traceId, String traceName, String parentName,
                                       boolean success, String message, long startTime, Map<String, ?> attributes) {
        reportSpan(taskName, traceId, traceName, parentName, success, message, startTime, attributes);
    }

    /** Reports a moment under the root parentName of the trace traceId. */
    public static void reportRoot(String spanName, String key, String parentName, String traceId, String extra,
                                  String traceName, long startTime, boolean force, Map<String, ?> attributes) {
        TraceSpan span = start(spanName, key, parentName, traceId, traceId, traceName, startTime, force, attributes);
        sOpenSpans.remove(spanKey(traceName, key != null ? key : spanName, traceId));
        if (span != null && !TextUtils.isEmpty(extra)) {
            span.setAttribute("extra", extra);
        }
        finish(span, true, null, 0, null);
    }

    /**
     * Ends the root rootName of the trace traceId with the spans still open under it, and tells
     * the trace's listeners. Returns whether there was such a root.
     */
    private static boolean closeRoot(String traceId, String rootName, String extra) {
        String traceName = sRootTraceNames.remove(traceId + "|" + rootName);
        if (traceName == null) {
            return false;
        }
        TraceSpan root = sRoots.remove(rootKey(traceName, traceId));
        List<TraceSpan> children = new ArrayList<>();
        Iterator<Map.Entry<String, TraceSpan>> it = sOpenSpans.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, TraceSpan> e = it.next();
            TraceSpan span = e.getValue();
            if (e.getKey().startsWith(traceName + "|") && span.getContext() != null
                    && traceId.equals(span.getContext().traceId)) {
                it.remove();
                if (span != root) {
                    children.add(span);
                }
            }
        }
        for (TraceSpan child : children) {
            finish(child, false, "unfinished", 0, null);
        }
        if (root != null) {
            if (!TextUtils.isEmpty(extra)) {
                root.setAttribute("extra", extra);
            }
            finish(root, true, null, 0, null);
        }
        List<TraceListener> listeners = sListeners.get(traceName);
        if (listeners != null) {
            for (TraceListener listener : listeners) {
                listener.onTraceEnd(traceName, traceId, rootName);
            }
        }
        return true;
    }

    public static void endRoot(String traceId, String parentName, String rootName, String extra) {
        if (traceId != null && rootName != null) {
            closeRoot(traceId, rootName, extra);
        }
    }

    /**
     * Reports the trace traceId: its root rootName is ended if still open. The callback hears
     * whether the trace had such a root. bizName is reported with the root.
     */
    public static void report(String traceId, ValueCallback<Boolean> callback, String rootName, String bizName) {
        boolean reported = traceId != null && rootName != null && closeRoot(traceId, rootName, bizName);
        if (callback != null) {
            callback.onReceiveValue(reported);
        }
    }
}
