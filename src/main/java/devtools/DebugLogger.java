package devtools;

/**
 * Switches on the debug log of development builds (see {@link debug.DebugLogger}).
 */
public final class DebugLogger {

    private DebugLogger() {
    }

    public static void init() {
        debug.DebugLogger.init();
    }

    public static void enable() {
        debug.DebugLogger.init();
    }
}
