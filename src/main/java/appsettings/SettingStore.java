/*
 * A process-wide singleton that reads boolean and string settings by key, handing each read and
 * the caller's default straight to the shared appconfig.AppConfig instance and returning its
 * answer unchanged.
 */
package appsettings;

/** Reads the app's stored settings; the store is {@link appconfig.AppConfig}. */
public final class SettingStore {

    private static final SettingStore INSTANCE = new SettingStore();

    private SettingStore() {
    }

    public static SettingStore getInstance() {
        return INSTANCE;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return appconfig.AppConfig.getInstance().getBoolean(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return appconfig.AppConfig.getInstance().getString(key, defaultValue);
    }
}
