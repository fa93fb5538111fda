package syncconfig;

/**
 * The backup setting the cloud sync settings page turns the phone's backup on with (handed to
 * FileTaskTracker.openSync). The tree names no remote key or default for it, so it stays empty
 * until set, and opening then reports a failure.
 */
public final class CloudConfig {

    public static volatile Object backupOption;

    private CloudConfig() {
    }
}
