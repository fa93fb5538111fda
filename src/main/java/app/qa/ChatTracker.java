/*
 * Declares chat tracking: a chat id, named events with string maps, log messages with a level, and
 * spans that are opened by startChatContextSpan and closed by finishSpan with a success flag.
 * StartChatContextDefaults forwards to startChatContextSpan and replaces each parameter whose bit
 * is set in a mask.
 */
package app.qa;

import java.util.Map;

import app.qc.trace.SpanHolder;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ChatTracker {

    @NotNull
    String getChatId();

    void trackEvent(
            @NotNull String eventName, @NotNull Map<String, String> data);

    void log(@NotNull String message, @NotNull String level);

    @NotNull
    SpanHolder startChatContextSpan(
            @NotNull String traceId,
            @NotNull String spanId,
            @Nullable String reqId,
            @Nullable Long startTime,
            @Nullable Map<String, String> extraData,
            @Nullable String chatId);

    void finishSpan(@NotNull SpanHolder trace, boolean success, @Nullable Map<String, String> data);

    // Applies the default arguments selected by the bit mask.
    final class StartChatContextDefaults {
        /**
         * Static helper that takes the tracker explicitly, so the call can be made without an
         * instance method; the mask selects which trailing arguments get their default value.
         */
        public static SpanHolder startChatContextSpan(ChatTracker tracker, String bizModule, String spanId, String reqId, Long startTime, Map extraData, String chatId, int mask, Object handler) {
            // The trailing handler must be null; any other value throws
            // UnsupportedOperationException before the tracker is called.
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: startChatContextSpan");
            }
            // The first string is always passed unchanged as traceId, since bit 1 is not tested.
            // Bit 2 swaps spanId for DefaultTextProvider.instance text, and bits 4, 8, 16 and 32
            // null out reqId, startTime, extraData and chatId. Example: mask 6 sends the provider
            // text as spanId and null as reqId, and keeps the rest.
            return tracker.startChatContextSpan(bizModule, (mask & 2) != 0 ? app.platform.DefaultTextProvider.instance.getText().toString() : spanId, (mask & 4) != 0 ? null : reqId, (mask & 8) != 0 ? null : startTime, (mask & 16) != 0 ? null : extraData, (mask & 32) != 0 ? null : chatId);
        }
    }
}
