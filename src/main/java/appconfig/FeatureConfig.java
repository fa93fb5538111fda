package appconfig;

/** Feature switches stored with the app's settings ({@link AppConfig}). */
public final class FeatureConfig {

    private static final FeatureConfig INSTANCE = new FeatureConfig();

    private FeatureConfig() {
    }

    public static FeatureConfig getInstance() {
        return INSTANCE;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return AppConfig.getInstance().getBoolean(key, defaultValue);
    }
}
