package screen;

/**
 * The status bar mode in force (in the values AbsStatusBar.setWindowStatusBarMode takes: 0 for
 * dark text on a light bar, 1 for light text on a dark bar), for views laid out under the status
 * bar; 0 until a mode is stored.
 */
public final class StatusBarConfig {

    public static volatile int mode;

    private StatusBarConfig() {
    }
}
