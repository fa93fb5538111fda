package message;

/**
 * Takes a player message: its id, its values, and a bundle the receiver may fill with an
 * answer. The player's views hand their messages up through it; see {@link FeedbackObserver}.
 */
public interface MessageDispatcher {

    /** Whether the message was handled. {@code params} and {@code result} may be null. */
    boolean handleMessage(int messageId, MessageBundle params, MessageBundle result);
}
