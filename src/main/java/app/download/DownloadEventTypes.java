package app.download;

import com.ucweb.common.util.msg.NotificationDef;

/**
 * Ids of the events that download and backup code sends.
 */
public final class DownloadEventTypes {

    /** Ask the user to rate the app, e.g. after a finished backup. */
    public static final int APP_COMMENT = NotificationDef.N_ON_SHOW_APP_COMMENT_DIALOG;

    private DownloadEventTypes() {
    }
}
