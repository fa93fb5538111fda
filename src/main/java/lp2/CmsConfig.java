package lp2;

import app.config3.ConfigReader;

/**
 * The remote (CMS) switches and texts the player and reader features read, each with the value
 * to use when the key is unset. The values come from {@link ConfigReader}.
 */
public final class CmsConfig {

    private CmsConfig() {
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return ConfigReader.getBoolean(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return ConfigReader.getInt(key, defValue);
    }

    public static String getString(String key, String defValue) {
        return ConfigReader.getString(key, defValue);
    }

    /** Same as {@link #getString}. */
    public static String getValue(String key, String defValue) {
        return ConfigReader.getString(key, defValue);
    }
}
