package devconfig;

import appcontext.AppContextHolder;

/** The developer mode of the app: it is on in a debuggable build. */
public final class DevSettings {

    private static final DevSettings INSTANCE = new DevSettings();

    private DevSettings() {
    }

    public static DevSettings getInstance() {
        return INSTANCE;
    }

    public boolean isDevMode() {
        return AppContextHolder.isDebug;
    }
}
