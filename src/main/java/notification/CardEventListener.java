package notification;

/**
 * Hears the app-wide notifications that the notification center broadcasts to registered
 * listeners: an int id and its payload. The center calls {@link #onNotification(int, Object)}.
 * <p>
 * Listeners name the hook differently, so each form is a default that passes the notification on
 * to the next: onNotification -> onNotify -> onEvent -> onCardEvent; a listener overrides the one
 * name it uses.
 */
public interface CardEventListener {

    default void onNotification(int what, Object data) {
        onNotify(what, data);
    }

    default void onNotify(int what, Object data) {
        onEvent(what, data);
    }

    default void onEvent(int what, Object data) {
        onCardEvent(what, data);
    }

    default void onCardEvent(int what, Object data) {
    }
}
