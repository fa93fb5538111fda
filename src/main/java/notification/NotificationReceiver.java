package notification;

/**
 * Receives the app-wide notifications (account changes, member info, document results ...) it
 * registered for with {@link AccountChangeRegistry}: a notification id and its data.
 */
public interface NotificationReceiver {

    void onNotify(int id, Object data);
}
