package app.config;


/**
 * Switches of the cloud-drive backup, read from the remote config.
 * The values for which the tree names no remote key stay at their defaults.
 */
public final class FeatureSwitch {

    /** The app id under which the backup traces are reported. */
    public static final String TRACE_APP_ID = "clouddrive_backup";

    private FeatureSwitch() {
    }

    /** Whether the user is asked for a comment after a finished backup. */
    public static boolean isBackupCommentEnabled() {
        return false;
    }
}
