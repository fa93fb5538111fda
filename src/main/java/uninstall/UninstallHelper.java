package uninstall;

import appconfig.AppConfig;

/**
 * The uninstall tips' flags for the release channels that show the main menu's prize entry
 * (IniUnInstallTipsTask): a flag set here is on in the app's settings, where
 * {@link appstate.ToggleFlags} reads it.
 */
public final class UninstallHelper {

    private static final UninstallHelper INSTANCE = new UninstallHelper();

    private UninstallHelper() {
    }

    public static UninstallHelper getInstance() {
        return INSTANCE;
    }

    /** Turns the flag under key on. */
    public void setFlag(String key) {
        AppConfig.getInstance().setBoolean(key, true);
    }
}
