/*
 * Combines FeedbackObserver and PlayerCallback into one interface that adds no members of its own.
 */
package player;

import message.FeedbackObserver;
import playercore.PlayerCallback;

public interface PlayerSession extends FeedbackObserver, PlayerCallback {
}
