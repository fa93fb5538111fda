package app.config;

import app.config3.ConfigReader;

/**
 * Remote config values of the cloud drive, with the value to use when a key is unset.
 */
public final class CloudConfig {

    private CloudConfig() {
    }

    public static String getString(String key, String defValue) {
        return ConfigReader.getString(key, defValue);
    }
}
