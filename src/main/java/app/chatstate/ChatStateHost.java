/*
 * Contract for an object that holds the current MessageBridge state, applies ChatActions, and
 * keeps ActionResolvers bound per ChatBarId so resolveAction can return parameters for an id, or
 * null.
 */
package app.chatstate;

import com.alrivik.chat.web.MessageBridge;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ChatStateHost {
    @NotNull
    MessageBridge currentState();

    void applyState(@NotNull ChatAction action);

    void bindAction(@NotNull ChatBarId id, @NotNull ActionResolver actionResolver);

    void setCurrentState(@NotNull MessageBridge data);

    void unbindAction(@NotNull ChatBarId id, @NotNull ActionResolver actionResolver);

    @Nullable
    ParamsHolder resolveAction(@NotNull ChatState state, @NotNull ChatBarId id);
}
