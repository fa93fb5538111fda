package drivetip;

/**
 * The cloud drive tip that the cloud sync settings page asks to show. The tree names no remote
 * tip content, key or view for it, so the manager only keeps, locally, that a tip was asked for.
 */
public final class CloudDriveTipManager {

    private static volatile boolean pending;

    private CloudDriveTipManager() {
    }

    /** Marks the cloud drive tip as asked for. */
    public static void show() {
        pending = true;
    }
}
