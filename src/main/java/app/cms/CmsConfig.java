package app.cms;

import app.config3.ConfigReader;

/**
 * The remote (CMS) switches and values these features read, each with the value to use when the
 * key is unset. The values come from {@link ConfigReader}.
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

    public static long getLong(String key, long defValue) {
        return ConfigReader.getLong(key, defValue);
    }

    public static String getString(String key, String defValue) {
        return ConfigReader.getString(key, defValue);
    }

    /** Same as {@link #getInt}. */
    public static int getConfigValue(String key, int defValue) {
        return ConfigReader.getInt(key, defValue);
    }
}
