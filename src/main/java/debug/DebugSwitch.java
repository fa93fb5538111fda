package debug;

import appcontext.AppContextHolder;

/** Whether debug-only work is on: it is in a debuggable build. */
public final class DebugSwitch {

    private DebugSwitch() {
    }

    public static boolean isEnabled() {
        return AppContextHolder.isDebug;
    }
}
