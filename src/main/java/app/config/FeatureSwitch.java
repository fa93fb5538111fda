package app.config;

import cms.CmsConfig;

/**
 * Switches of the cloud-drive backup, read from the remote config.
 */
public final class FeatureSwitch {

    /** The app id under which the backup traces are reported. */
    public static final String TRACE_APP_ID = "clouddrive_backup";

    private FeatureSwitch() {
    }

    /** Whether the user is asked for a comment after a finished backup. */
    public static boolean isBackupCommentEnabled() {
        return CmsConfig.getBoolean("cms_clouddrive_backup_comment_enable", false);
    }
}
