package settings;

import appconfig.AppConfig;

/**
 * The user's settings (switches and styles chosen in the settings page), read and written by key.
 * The values live in the app's key-value settings, {@link AppConfig}, so other readers of the
 * same keys see the same values.
 */
public final class SettingsStore {

    private static final SettingsStore INSTANCE = new SettingsStore();

    private SettingsStore() {
    }

    public static SettingsStore getInstance() {
        return INSTANCE;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return AppConfig.getInstance().getBoolean(key, defValue);
    }

    public void setBoolean(String key, boolean value) {
        AppConfig.getInstance().setBoolean(key, value);
    }

    public int getInt(String key, int defValue) {
        return AppConfig.getInstance().getInt(key, defValue);
    }

    public void setInt(String key, int value) {
        AppConfig.getInstance().putInt(key, value);
    }
}
