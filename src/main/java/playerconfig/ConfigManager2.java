package playerconfig;

import com.alrivik.config.ReleaseConfig;

/**
 * The player config as the web players read it: the environment (release kind) the app runs in,
 * which each player records in its data.
 */
public final class ConfigManager2 {
    private static final ConfigManager2 INSTANCE = new ConfigManager2();

    private ConfigManager2() {
    }

    public static ConfigManager2 getInstance() {
        return INSTANCE;
    }

    /** "dev", "test", "official" or "unofficial", after the release kind of the build. */
    public String getEnvironment() {
        if (ReleaseConfig.isDevRelease()) {
            return "dev";
        }
        if (ReleaseConfig.isTestRelease()) {
            return "test";
        }
        return ReleaseConfig.isOfficialRelease() ? "official" : "unofficial";
    }
}
