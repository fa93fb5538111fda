package app.window;

/**
 * Whether a window's layer container overlaps the last pixel row of its status bar (see
 * AbsWindow's layout of the layer container). Off until switched on.
 */
public final class WindowSwitchState {

    private static volatile boolean sEnabled;

    private WindowSwitchState() {
    }

    public static boolean isEnabled() {
        return sEnabled;
    }

    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;
    }
}
