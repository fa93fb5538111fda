package windowgap;

/**
 * Switch (from the CMS) for the fix of the gap that can show between the status bar and a
 * window's content; window layout reads it through {@link #isEnabled()}.
 */
public final class WindowGapFix {

    private static volatile boolean sEnabled;

    private WindowGapFix() {
    }

    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;
    }

    public static boolean isEnabled() {
        return sEnabled;
    }
}
