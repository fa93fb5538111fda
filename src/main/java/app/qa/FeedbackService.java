/*
 * Declares feedback operations on a session node as a QcBaseService. reportFeedbackStatus sends a
 * QcFeedbackStatus with the session id, node key and node name, plus an optional unique key and
 * FeedbackExtra. cancelCallback takes the session and node identifiers, a long scenario, and
 * optional strings and a CancelListener. FeedbackExtra and CancelListener declare no methods here.
 * CancelCallbackDefaults forwards to cancelCallback and nulls the optional arguments that a bit
 * mask selects.
 */
package app.qa;

import com.bririlin.qc.api.QcFeedbackStatus;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface FeedbackService extends QcBaseService {

    void reportFeedbackStatus(
            @NotNull com.bririlin.qc.api.QcFeedbackStatus feedbackStatus,
            @NotNull String sessionId,
            @Nullable String uniqueKey,
            @NotNull String nodeKey,
            @NotNull String nodeName,
            @Nullable FeedbackExtra extraData
    );

    interface FeedbackExtra {
    }

    interface CancelListener {
    }

    void cancelCallback(
            @NotNull String sessionId,
            @NotNull String nodeKey,
            @NotNull String nodeName,
            long scenario,
            @Nullable String prompt,
            @Nullable String query,
            @Nullable String source,
            @Nullable String provider,
            @Nullable CancelListener listener
    );

    // Applies the default arguments selected by the bit mask.
    final class CancelCallbackDefaults {
        /**
         * Takes the service explicitly and uses the parameter names as given here. These names do
         * not line up with those of cancelCallback, so map the arguments by position: the fifth to
         * ninth arguments are prompt, query, source, provider and listener.
         */
        public static void cancelCallback(FeedbackService feedbackService, String uniqueKey, String nodeName, String layerType, long layerId, String deviceId, String platform, String traceId, String os, CancelListener handler, int mask, Object handlerData) {
            // A non-null trailing value throws UnsupportedOperationException before cancelCallback
            // runs.
            if (handlerData != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: cancelCallback");
            }
            // The first four arguments always pass through unchanged, because bits 1 to 8 are not
            // tested. Bits 16, 32, 64, 128 and 256 null out the fifth to ninth arguments. Example:
            // mask 272 (256 + 16) nulls the fifth argument and the listener and keeps the others.
            feedbackService.cancelCallback(uniqueKey, nodeName, layerType, layerId, (mask & 16) != 0 ? null : deviceId, (mask & 32) != 0 ? null : platform, (mask & 64) != 0 ? null : traceId, (mask & 128) != 0 ? null : os, (mask & 256) != 0 ? null : handler);
        }
    }
}
