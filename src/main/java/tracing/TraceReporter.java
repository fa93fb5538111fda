package tracing;

import java.util.Map;

/**
 * Records one trace of spans: a trace is started under a name and an id (a chat id, a request
 * id), spans are started under it (a root span, and child spans that name their parent), each
 * span is ended with its name, a result code and its parameters, and the trace is ended with a
 * result code (0 success, -1 failure) and its parameters. TraceManager hands out the app's
 * reporter. The other method names are the ones the callers use for the same two ends.
 */
public interface TraceReporter {

    void startTrace(String traceName, String traceId);

    void startSpan(String spanName, String parentSpanName, Map<String, String> params);

    void addEvent(String eventName);

    void endSpan(String spanName, int code, Map<String, String> params);

    void endTrace(int code, Map<String, String> params);

    /** The parameters that every trace of the app carries. */
    Map<String, String> getCommonDimensions();

    default void beginTrace(String traceName, String traceId) {
        startTrace(traceName, traceId);
    }

    default void beginSpan(String spanName) {
        startSpan(spanName, null, null);
    }

    /** Records a span under its parent in one go, with its parameters and result 0. */
    default void reportSpan(String spanName, String parentSpanName, Map<String, String> params) {
        startSpan(spanName, parentSpanName, params);
        endSpan(spanName, 0, params);
    }

    /** Ends the trace started under this name; the outcome is in the spans' parameters. */
    default void endTrace(String traceName) {
        endTrace(0, null);
    }

    default void startSpan(String spanName) {
        startSpan(spanName, null, null);
    }

    /** Starts a span under its own id (a request id). */
    default void startSpan(String spanName, String spanId) {
        startTrace(spanName, spanId);
        startSpan(spanName, null, null);
    }

    default void startRootSpan(String spanName) {
        startSpan(spanName, null, null);
    }

    default void startChildSpan(String spanName, String parentSpanName, Map<String, String> params) {
        startSpan(spanName, parentSpanName, params);
    }

    default void endSpanResult(String spanName, int code, Map<String, String> params) {
        endSpan(spanName, code, params);
    }

    default void endSpanWithCode(String spanName, int code, Map<String, String> params) {
        endSpan(spanName, code, params);
    }

    default void finishSpan(String spanName, int code, Map<String, String> params) {
        endSpan(spanName, code, params);
    }

    default void recordSpan(String spanName, int code, Map<String, String> params) {
        endSpan(spanName, code, params);
    }

    default void recordSpanResult(String spanName, int code, Map<String, String> params) {
        endSpan(spanName, code, params);
    }

    default void reportSpan(String spanName, int code, Map<String, String> params) {
        endSpan(spanName, code, params);
    }

    default void reportSpanEnd(String spanName, int code, Map<String, String> params) {
        endSpan(spanName, code, params);
    }

    default void finishTrace(int code, Map<String, String> params) {
        endTrace(code, params);
    }

    default void finish(int code, Map<String, String> params) {
        endTrace(code, params);
    }

    default void end(int code, Map<String, String> params) {
        endTrace(code, params);
    }

    default void report(int code, Map<String, String> params) {
        endTrace(code, params);
    }

    default void reportResult(int code, Map<String, String> params) {
        endTrace(code, params);
    }

    default void reportStatus(int code, Map<String, String> params) {
        endTrace(code, params);
    }

    default void reportEnd(int code, Map<String, String> params) {
        endTrace(code, params);
    }

    default void reportSpanRoot(int code, Map<String, String> params) {
        endTrace(code, params);
    }
}
