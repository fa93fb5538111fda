package appsettings;

/** Reads the app's stored settings; the store is {@link appconfig.AppConfig}. */
public final class AppConfig {

    private static final AppConfig INSTANCE = new AppConfig();

    private AppConfig() {
    }

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return appconfig.AppConfig.getInstance().getBoolean(key, defaultValue);
    }
}
