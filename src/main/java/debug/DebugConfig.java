package debug;

import appcontext.AppContextHolder;

/** The debug settings of the app: debug mode is on in a debuggable build. */
public final class DebugConfig {

    private static final DebugConfig INSTANCE = new DebugConfig();

    private DebugConfig() {
    }

    public static DebugConfig getInstance() {
        return INSTANCE;
    }

    public boolean isDebug() {
        return AppContextHolder.isDebug;
    }
}
