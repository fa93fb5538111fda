package devmode;

import appcontext.AppContextHolder;

/** The developer mode of the app: it is on in a debuggable build. */
public final class DevModeManager {

    private static final DevModeManager INSTANCE = new DevModeManager();

    private DevModeManager() {
    }

    public static DevModeManager getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return AppContextHolder.isDebug;
    }
}
