package cms;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The remote (CMS) switches and values the features read, each with the value to use when the key
 * is unset or cannot be read as the asked type. The values are the CMS param configs
 * ({@link CMSService#getParamConfig}); a switch is on for "1" or "true".
 */
public final class CmsConfig {

    private CmsConfig() {
    }

    /** The raw value of {@code key}, or {@code defValue} when it is unset. */
    public static String getString(String key, String defValue) {
        if (key == null) {
            return defValue;
        }
        String value = CMSService.getInstance().getParamConfig(key, null);
        return value == null ? defValue : value;
    }

    public static String getValue(String key, String defValue) {
        return getString(key, defValue);
    }

    public static String getParam(String key, String defValue) {
        return getString(key, defValue);
    }

    public static String getConfig(String key, String defValue) {
        return getString(key, defValue);
    }

    public static String getCmsString(String key, String defValue) {
        return getString(key, defValue);
    }

    public static String getParamValue(String key, String defValue) {
        return getString(key, defValue);
    }

    public static String getCMSParamValue(String key, String defValue) {
        return getString(key, defValue);
    }

    public static String getParamConfig(String key, String defValue) {
        return getString(key, defValue);
    }

    public static String getStringConfig(String key, String defValue) {
        return getString(key, defValue);
    }

    /**
     * The raw value of {@code key}, "" when it is unset. The CMS service keeps the values of the
     * process, so a cached and a fresh read are the same.
     */
    public static String getValue(boolean cached, String key) {
        return getString(key, "");
    }

    public static boolean getBoolean(String key, boolean defValue) {
        String value = getString(key, null);
        if (TextUtils.isEmpty(value)) {
            return defValue;
        }
        value = value.trim();
        if ("1".equals(value) || "true".equalsIgnoreCase(value)) {
            return true;
        }
        if ("0".equals(value) || "false".equalsIgnoreCase(value)) {
            return false;
        }
        return defValue;
    }

    public static boolean getBooleanConfig(String key, boolean defValue) {
        return getBoolean(key, defValue);
    }

    public static boolean getBool(String key, boolean defValue) {
        return getBoolean(key, defValue);
    }

    public static boolean getBoolParam(String key, boolean defValue) {
        return getBoolean(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        String value = getString(key, null);
        if (TextUtils.isEmpty(value)) {
            return defValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public static int getIntValue(String key, int defValue) {
        return getInt(key, defValue);
    }

    public static int getIntConfig(String key, int defValue) {
        return getInt(key, defValue);
    }

    public static int getConfigValue(String key, int defValue) {
        return getInt(key, defValue);
    }

    public static int getIntParam(String key, int defValue) {
        return getInt(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        String value = getString(key, null);
        if (TextUtils.isEmpty(value)) {
            return defValue;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public static float getFloat(String key, float defValue) {
        String value = getString(key, null);
        if (TextUtils.isEmpty(value)) {
            return defValue;
        }
        try {
            return Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    /**
     * The value of {@code key} read as a JSON array, or null when it is unset or not an array.
     * The CMS service keeps the values of the process, so a cached and a fresh read are the same.
     */
    public static JSONArray getJsonArray(boolean cached, String key) {
        String text = getString(key, null);
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return new JSONArray(text);
        } catch (JSONException e) {
            return null;
        }
    }

    public static JSONArray getConfigArray(boolean cached, String key) {
        return getJsonArray(cached, key);
    }

    public static JSONArray getArray(boolean cached, String key) {
        return getJsonArray(cached, key);
    }

    // CMS data resources, as the web pages' JS API reads them

    /**
     * Every cached item of the data resource {@code resCode} as a JSON array, or null when there is
     * none. The CMS service answers from its local cache, so {@code cacheOnly} reads the same.
     */
    public static JSONArray readData(boolean cacheOnly, String resCode) {
        if (TextUtils.isEmpty(resCode)) {
            return null;
        }
        String text = CMSService.getInstance().getOriginCMSDataJson(resCode);
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return new JSONArray(text);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * The reply to a page's resource read: {"status": status, "data": items}, with an empty array
     * when {@code data} is null. Status 1 means found, 0 means no data.
     */
    public static JSONObject buildResponse(int status, JSONArray data) {
        JSONObject response = new JSONObject();
        try {
            response.put("status", status);
            response.put("data", data != null ? data : new JSONArray());
        } catch (JSONException e) {
            // keys are fixed and values valid: cannot happen
        }
        return response;
    }

    /** Same as {@link #buildResponse(int, JSONArray)}, for a mapping step of a reactive chain. */
    public static Object parse(int status, JSONArray data) {
        return buildResponse(status, data);
    }
}
