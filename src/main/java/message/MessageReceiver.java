package message;

/** A player view that may take a message before it is handled, answering in {@code result}. */
public interface MessageReceiver {

    /** Whether the message was taken here, so that it goes no further. */
    boolean onInterceptMessage(int messageId, MessageBundle params, MessageBundle result);
}
