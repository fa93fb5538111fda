/*
 * Callback that receives each non-null ChatAction event.
 */
package app.chatstate;

import org.jetbrains.annotations.NotNull;

public interface ChatEventListener {
    void onEvent(@NotNull ChatAction event);
}
