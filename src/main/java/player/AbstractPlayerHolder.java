/*
 * Abstract base that keeps the callback, player session and mode given at construction in
 * protected fields for subclasses, and exposes only the mode publicly.
 */
package player;

import message.FeedbackObserver;
import playercore.PlayerCallback;

public abstract class AbstractPlayerHolder implements FeedbackObserver, PlayerCallback {

    protected PlayerSession player;

    protected PlayerCallback callback;

    protected PlayerMode mode;

    public AbstractPlayerHolder(PlayerCallback callback, PlayerSession player, PlayerMode mode) {
        this.callback = callback;
        this.player = player;
        this.mode = mode;
    }

    public PlayerMode getMode() {
        return mode;
    }
}
