package appstate;

/** On/off flags stored with the app's settings; a flag never set is off. */
public final class ToggleFlags {

    private ToggleFlags() {
    }

    public static boolean isEnabled(String key) {
        return appconfig.AppConfig.getInstance().getBoolean(key, false);
    }
}
