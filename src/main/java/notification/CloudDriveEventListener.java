package notification;

/**
 * A notification-center listener of the cloud drive player, chat bridges and album cards: a
 * {@link CardEventListener} whose chain ends in {@link #onMessage(int, Object)}, the name the chat
 * bridges use (onNotification -> onNotify -> onEvent -> onCardEvent -> onMessage). A listener
 * overrides the one name it uses.
 */
public interface CloudDriveEventListener extends CardEventListener {

    @Override
    default void onCardEvent(int what, Object data) {
        onMessage(what, data);
    }

    default void onMessage(int what, Object data) {
    }
}
