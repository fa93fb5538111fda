package playermsg;

import message.MessageBundle;

/**
 * A {@link MessageBundle} that the video page fills and hands to the player view with a message
 * (e.g. a pay guide's data, or a request the player answers by setting a key).
 */
public class PlayerMessage extends MessageBundle {

    protected PlayerMessage() {
        super();
    }

    /** A new, empty message. */
    public static PlayerMessage obtain() {
        return new PlayerMessage();
    }

    /** Puts {@code value} under {@code key}. */
    public void set(int key, Object value) {
        put(key, value);
    }
}
