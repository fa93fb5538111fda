package mobilize;


/**
 * The cloud drive built into the browser. While it is enabled, links that would open the
 * separate cloud drive app are handled inside instead.
 * The values for which the tree names no remote key stay at their defaults.
 */
public final class QuarkDriveManager {


    private static final QuarkDriveManager INSTANCE = new QuarkDriveManager();

    private QuarkDriveManager() {
    }

    public static QuarkDriveManager getInstance() {
        return INSTANCE;
    }

    /** Whether the built-in cloud drive is switched on (a CMS switch, on unless turned off). */
    public boolean isEnabled() {
        return true;
    }
}
