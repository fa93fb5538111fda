package message;

/**
 * Takes the messages a player view or panel reports back to the player that owns it: the message
 * id, its values, and a bundle the receiver may fill with an answer. Every such observer can be
 * handed to the player's views as their {@link MessageDispatcher}.
 */
public interface FeedbackObserver extends MessageDispatcher {
}
