/*
 * Forwards a success flag to a given non-null CompleteCallback.
 */
package app.audio.player;

import androidx.annotation.NonNull;

public interface ListenerDispatcher {
    void dispatch(@NonNull CompleteCallback callback, boolean success);
}
