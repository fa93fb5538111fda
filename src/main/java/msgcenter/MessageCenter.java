package msgcenter;

import locator.ServiceLocator;

import unread.UnreadCountListener;

/**
 * Keeps the number of unread community messages that badge views show when they are created.
 * A new count is handed to the UnreadCountListener views registered with the service locator.
 */
public class MessageCenter {

    private static final MessageCenter sInstance = new MessageCenter();

    private volatile int unreadCount;

    private MessageCenter() {
    }

    public static MessageCenter getInstance() {
        return sInstance;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int count) {
        unreadCount = count;
        UnreadCountListener listener = ServiceLocator.get(UnreadCountListener.class);
        if (listener != null) {
            listener.onUnreadCountChanged(count);
        }
    }
}
