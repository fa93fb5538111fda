package debug;

import appcontext.AppContextHolder;

/** Whether debug-only work is on: it is in a debuggable build. */
public final class DebugSwitch {

    private DebugSwitch() {
    }

    public static boolean isEnabled() {
        return AppContextHolder.isDebug;
    }

    public static boolean isDebug() {
        return isEnabled();
    }

    /** The reader SDK's debug output is on (in a debuggable build). */
    public static boolean isReadSdkEnabled() {
        return isEnabled();
    }

    /** The touch debug overlay is on (in a debuggable build). */
    public static boolean isTouchEnabled() {
        return isEnabled();
    }
}
