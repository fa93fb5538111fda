package message;

/** The ids of the notifications about the backup settings that the toolbar and its panels follow. */
public final class ToolbarMsgIds {

    /** Broadcast after the backup configuration has changed. */
    public static final int MSG_BACKUP_CONFIG_CHANGED = 0x32201;

    /** Sent once when a backup finishes in speed mode (the object is the event scene). */
    public static final int MSG_BACKUP_EVENT = 0x32202;

    private ToolbarMsgIds() {
    }
}
