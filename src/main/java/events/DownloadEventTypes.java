package events;

import com.ucweb.common.util.msg.NotificationDef;

/**
 * Ids of the notifications that the download, backup and cloud drive code broadcast through the
 * notification center. They sit in the same int arrays as the NotificationDef ids, so each either
 * reuses the id its listeners are bound to or takes one of a block no other id uses.
 */
public final class DownloadEventTypes {

    /** The backup configuration has changed (the id the toolbar and its panels follow). */
    public static final int BACKUP_CONFIG_CHANGED = message.ToolbarMsgIds.MSG_BACKUP_CONFIG_CHANGED;

    /** The album widgets should show the backup entry (the id AppWidgetController is bound to). */
    public static final int OPEN_BACKUP = eg.ToolbarMsgIds.APP_WIDGET_NOTIFICATION_ID;

    /** A download-side event that may lead to the app comment dialog; the scene travels in msg.obj. */
    public static final int TRIGGER_APP_COMMENT = NotificationDef.N_ON_SHOW_APP_COMMENT_DIALOG;

    /** The backup the cloud drive home card guides to has started, so the card may be dismissed. */
    public static final int DISMISS = 0x32220;

    /** The cloud drive files have changed (recent files must be read again). */
    public static final int NOTIFY_FILES_CHANGED = 0x32221;

    /** The play history has been synced with the cloud. */
    public static final int PLAY_HISTORY_SYNCED = 0x32222;

    private DownloadEventTypes() {
    }
}
