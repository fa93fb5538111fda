package popupqueue;

/**
 * A web window popup-queue handler of the novel read mode (its sniff popup and read-mode bubble):
 * a {@link messagehandler.MessageHandler} that also tells whether the page is in read mode now.
 */
public interface MessageHandler extends messagehandler.MessageHandler {

    /** Whether the page was in novel read mode when the popup was queued. */
    default boolean isReadModeActive() {
        return false;
    }
}
