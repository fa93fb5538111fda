package messagebus;

/** Gets the answer of a message sent with {@link MessageBus#sendMessageWithCallback}. */
public interface MessageResponse {

    /** {@code data} is what the controller answered; {@code error} is set when it failed. */
    void onResponse(Object data, Exception error);
}
