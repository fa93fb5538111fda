package app.config;

import org.json.JSONArray;
import org.json.JSONException;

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

    /**
     * The value of {@code key} read as a JSON array, or null when it is unset or not an array.
     * With {@code cached} the last value read in this process is used.
     */
    public static JSONArray getJsonArray(boolean cached, String key) {
        String text = cached ? ConfigReader.getCachedString(key, "") : ConfigReader.getString(key, "");
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            return new JSONArray(text);
        } catch (JSONException e) {
            return null;
        }
    }
}
