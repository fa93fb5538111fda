package unread;

/**
 * Told the number of unread community messages whenever it changes (views showing a message badge
 * register themselves with the service locator while attached).
 */
public interface UnreadCountListener {
    void onUnreadCountChanged(int count);
}
