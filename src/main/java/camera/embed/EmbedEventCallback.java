/*
 * Single-method callback handed one non-null EmbedEvent per call.
 */
package camera.embed;

import iq.EmbedEvent;

import org.jetbrains.annotations.NotNull;

public interface EmbedEventCallback {
    void onEvent(@NotNull EmbedEvent embedEvent);
}
