/*
 * Opens, updates and closes chat sessions, reporting results through callbacks, and exposes the
 * current session state as a ChatConfig.
 */
package app.chat.model;

import com.bririlin.qc.api.QcSessionVModel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SessionChannel {
    /**
     * Unlike opening or updating, closing reports through a callback whose session argument may be
     * null, so callers must handle a close that yields no session model.
     */
    void closeSession(@NotNull SessionConfig config, boolean quietFlag, @NotNull SessionResultCallback callback);
    void openSession(@NotNull Session2 dataEntity, @NotNull SessionConfig config, @NotNull SessionSuccessCallback callback);
    @NotNull
    ChatConfig getSessionState();
    /**
     * Targets an existing session by its string id and reports the updated model through the same
     * success callback used by openSession.
     */
    void updateSession(@NotNull String sessionId, @NotNull SessionConfig config, @NotNull SessionSuccessCallback callback);

    public interface SessionResultCallback {
        void onResult(@Nullable QcSessionVModel qcSessionVModel);
    }

    public interface SessionSuccessCallback {
        void onSuccess(@NotNull QcSessionVModel session);
    }
}
