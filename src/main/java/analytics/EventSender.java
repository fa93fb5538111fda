/*
 * Declares a sender for either a plain message or a message with a parameter map.
 */
package analytics;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public interface EventSender {
    void sendMessage(@NotNull String message);

    void sendEventWithParams(@NotNull String message, @NotNull Map<String, ?> params);
}
