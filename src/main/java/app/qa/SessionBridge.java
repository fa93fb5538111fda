/*
 * Declares session operations: restoring a session, optionally as a new one, opening one by id,
 * and switching to a Session2, each with FetchOptions and a callback that receives a
 * QcSessionVModel. It also gives access to a ChatConfig store.
 */
package app.qa;

import app.chat.model.ChatConfig;
import com.bririlin.qc.api.QcSessionVModel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SessionBridge {

    /**
     * Only restoreSession uses SessionCallback, whose model may be null; open and switch use
     * SessionConsumer, whose model is declared non-null.
     */
    void restoreSession(@NotNull FetchOptions options, boolean newSession, @NotNull SessionCallback callback);

    void openSession(@NotNull String sessionId, @NotNull FetchOptions options, @NotNull SessionConsumer callback);

    @NotNull
    ChatConfig getStore();

    void switchSession(@NotNull app.chat.model.Session2 session, @NotNull FetchOptions options, @NotNull SessionConsumer callback);

    /**
     * Callers must handle a null model here.
     */
    interface SessionCallback {
        void onSession(@Nullable QcSessionVModel model);
    }

    interface SessionConsumer {
        void accept(@NotNull QcSessionVModel model);
    }
}
