/*
 * Records tracing for chat requests: plain events and log lines tied to a session id, plus spans
 * started with startChatContextSpan and closed with endSpan. DefaultImpls fills in omitted
 * optional span arguments according to a bit mask.
 */
package app.chat.model;

import app.bridge4.RequestIdGenerator;
import app.qc.trace.SpanHolder;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface TracingService {
    @NotNull
    String getSessionId();
    void recordEvent(@NotNull String message, @NotNull Map<String, String> param);
    void log(@NotNull String message, @NotNull String param);
    @NotNull
    SpanHolder startChatContextSpan(
            @NotNull String spanName,
            @Nullable String bizSessionId,
            @Nullable String parentScope,
            @Nullable Long parentMessage,
            @Nullable Map<String, String> requestTimeout,
            @Nullable String customHeaders);

    /**
     * Closes a span obtained from startChatContextSpan, marking it with an error flag and optional
     * error attributes.
     */
    void endSpan(@NotNull SpanHolder holder, boolean errorMsg, @Nullable Map<String, String> errorCode);

    public static final class DefaultImpls {
        /**
         * Forwards to tracer.startChatContextSpan with the name always passed through. Mask bit 2
         * replaces bizSessionId with a freshly generated request id taken from
         * RequestIdGenerator.Companion.next(), and bits 4, 8, 16 and 32 replace parentScope,
         * parentMessage, requestTimeout and customHeaders with null. For example, mask 6 (2 | 4)
         * sends a new id, a null parentScope, and the given timestamp, attributes and status.
         */
        public static SpanHolder startChatContextSpan(TracingService tracer, String name, String traceId, String parentSpanId, Long timestamp, Map attributes, String status, int mask, Object unused) {
            // A non-null trailing argument throws UnsupportedOperationException before any span is
            // started.
            if (unused != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: startChatContextSpan");
            }
            return tracer.startChatContextSpan(
                    name,
                    (mask & 2) != 0 ? RequestIdGenerator.Companion.next().toString() : traceId,
                    (mask & 4) != 0 ? null : parentSpanId,
                    (mask & 8) != 0 ? null : timestamp,
                    (mask & 16) != 0 ? null : attributes,
                    (mask & 32) != 0 ? null : status);
        }
    }
}
