package devtools;

/** The debug tools of development builds; {@link #init()} switches on the debug log. */
public final class DebugTools {

    private DebugTools() {
    }

    public static void init() {
        debug.DebugLogger.init();
    }
}
