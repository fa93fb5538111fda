/*
 * Declares calls by string tag, with or without a string argument, and subscriptions by topic,
 * each answered through a Responder.
 */
package app.qa;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface MessageBridge {
    void callMethod(@NotNull String tag, @NotNull Responder responder);

    void callMethodWithArg(@NotNull String tag, @NotNull String arg, @NotNull Responder responder);

    void subscribe(@NotNull String topic, @NotNull Responder listener);

    /**
     * Receives a nullable result value, or an event carrying a UserIdentity and
     * SyncService.SyncData, and exposes a nullable tag.
     */
    interface Responder {
        void onResult(@Nullable Object value);

        void onEvent(@NotNull app.chat.model.UserIdentity identity, @NotNull SyncService.SyncData data);

        @Nullable
        Object getTag();
    }
}
