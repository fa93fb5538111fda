package eg;

import com.ucweb.common.util.msg.NotificationDef;

/**
 * Ids of the toolbar-side notifications that are mixed into the controller bindings as plain ints
 * next to the NotificationDef ids, so each must differ from every NotificationDef and MessageDef id.
 */
public final class ToolbarMsgIds {

    /** Broadcast to the app widget controller when the album widgets should show the backup entry. */
    public static final int APP_WIDGET_NOTIFICATION_ID = 0x32210;

    /** Broadcast to the default browser controller to check whether its guide should be shown. */
    public static final int DEFAULT_BROWSER_NOTIFICATION_ID = 0x32211;

    /**
     * A download-side event that may lead to the app comment dialog; the scene ("EVT_DOWNLOAD")
     * travels in msg.obj. Same id as app.download.DownloadEventTypes.APP_COMMENT.
     */
    public static final int DOWNLOAD_EVENT = NotificationDef.N_ON_SHOW_APP_COMMENT_DIALOG;

    private ToolbarMsgIds() {
    }
}
