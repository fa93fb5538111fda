package message;

/**
 * Holds the community's unread message count, which the circle and tag pages show on their
 * message entry. The message center sets it when it learns a new count.
 */
public final class MessageInfoManager {

    private static final MessageInfoManager INSTANCE = new MessageInfoManager();

    private volatile int unreadCount;

    private MessageInfoManager() {
    }

    public static MessageInfoManager getInstance() {
        return INSTANCE;
    }

    /** The unread message count; 0 while none is known. */
    public int getMessageInfo() {
        return unreadCount;
    }

    /** Sets the unread message count; a negative count is taken as 0. */
    public void setMessageInfo(int count) {
        unreadCount = Math.max(0, count);
    }
}
