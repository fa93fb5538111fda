package homeconfig;

/**
 * The home page layout switch: when on, positions on the home page (such as the search bar top)
 * are read from the laid-out views; when off, the callers use their fixed values. The tree names
 * no remote key for it, so it stays at its default (off) until set.
 */
public final class HomeLayoutConfig {

    private static volatile boolean sEnabled;

    private HomeLayoutConfig() {
    }

    public static boolean isEnabled() {
        return sEnabled;
    }

    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;
    }
}
