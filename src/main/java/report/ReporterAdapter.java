package report;

import java.util.Map;

import app.chat.model.TracingService;
import app.qa.ChatTracker;
import app.qc.trace.SpanHolder;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The host's chat reporter as the chat core's settings hold it. It is both a {@link ChatTracker}
 * (the settings' reporter) and a {@link TracingService} (the tracer the request services take), so
 * the one reporter the host registers reaches both; every call goes unchanged to the tracker.
 */
public final class ReporterAdapter implements ChatTracker, TracingService {

    @NotNull
    private final ChatTracker tracker;

    public ReporterAdapter(@NotNull ChatTracker tracker) {
        this.tracker = tracker;
    }

    @NotNull
    @Override
    public String getChatId() {
        return tracker.getChatId();
    }

    /** The tracer's session id is the reporter's chat id. */
    @NotNull
    @Override
    public String getSessionId() {
        return tracker.getChatId();
    }

    @Override
    public void trackEvent(@NotNull String eventName, @NotNull Map<String, String> data) {
        tracker.trackEvent(eventName, data);
    }

    @Override
    public void recordEvent(@NotNull String message, @NotNull Map<String, String> param) {
        tracker.trackEvent(message, param);
    }

    @Override
    public void log(@NotNull String message, @NotNull String level) {
        tracker.log(message, level);
    }

    /** A null span id (the tracer's form allows one) reaches the tracker as "". */
    @NotNull
    @Override
    public SpanHolder startChatContextSpan(String traceId, String spanId, @Nullable String reqId,
            @Nullable Long startTime, @Nullable Map<String, String> extraData, @Nullable String chatId) {
        return tracker.startChatContextSpan(traceId, spanId == null ? "" : spanId, reqId, startTime, extraData, chatId);
    }

    @Override
    public void finishSpan(@NotNull SpanHolder trace, boolean success, @Nullable Map<String, String> data) {
        tracker.finishSpan(trace, success, data);
    }

    @Override
    public void endSpan(@NotNull SpanHolder holder, boolean success, @Nullable Map<String, String> data) {
        tracker.finishSpan(holder, success, data);
    }
}
