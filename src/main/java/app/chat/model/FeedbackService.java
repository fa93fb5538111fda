/*
 * Sends feedback about chat messages, either as a raw request keyed by type, message, param and
 * numeric session id, or as a structured submission keyed by a status, a message id and a string
 * session id. DefaultImpls lets callers leave out the trailing optional arguments. A bit mask says
 * which ones were left out, and each of those is forwarded as null.
 */
package app.chat.model;

import com.bririlin.qc.api.QcFeedbackStatus;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface FeedbackService extends MsgShareFileService {
    void sendFeedbackRequest(
            @NotNull String type,
            @NotNull String message,
            @NotNull String param,
            long sessionId,
            @Nullable String reqId,
            @Nullable String content,
            @Nullable String source,
            @Nullable String payload,
            @Nullable FeedbackCallback callback);

    void submitFeedback(
            @NotNull QcFeedbackStatus type,
            @NotNull String message,
            @Nullable String param,
            @NotNull String messageId,
            @NotNull String sessionId,
            @Nullable FeedbackPayload pagePath);

    public interface FeedbackCallback {
    }

    public static final class DefaultImpls {
        /**
         * Forwards to service.sendFeedbackRequest, mapping source, payload, messageId and
         * sessionPath onto the four required parameters, which are always passed through because
         * bits 1 to 8 are never checked. Bits 16, 32, 64, 128 and 256 replace reqId, content,
         * source, payload and callback with null in that order. For example, flags 48 (16 | 32)
         * passes null for reqId and content and keeps the other three as given.
         */
        public static void sendFeedbackRequest(FeedbackService service, String source, String payload, String messageId, long sessionPath, String msgPath, String msgToken, String epId, String traceId, FeedbackCallback callbackToken, int flags, Object unused) {
            // Any non-null trailing argument is rejected with UnsupportedOperationException before
            // anything is sent.
            if (unused != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: cancelCallback");
            }
            service.sendFeedbackRequest(
                    source,
                    payload,
                    messageId,
                    sessionPath,
                    (flags & 16) != 0 ? null : msgPath,
                    (flags & 32) != 0 ? null : msgToken,
                    (flags & 64) != 0 ? null : epId,
                    (flags & 128) != 0 ? null : traceId,
                    (flags & 256) != 0 ? null : callbackToken);
        }
    }

    public interface FeedbackPayload {
    }
}
