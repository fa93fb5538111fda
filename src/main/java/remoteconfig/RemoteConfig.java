package remoteconfig;

import cms.CmsConfig;

/**
 * Reads remote (CMS) switches and values by key, with the default used when the key has no
 * value; the values come from {@link CmsConfig}.
 */
public final class RemoteConfig {

    private RemoteConfig() {
    }

    public static String getString(String key, String defValue) {
        return CmsConfig.getString(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return CmsConfig.getBoolean(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return CmsConfig.getInt(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        return CmsConfig.getLong(key, defValue);
    }

    /** The value as a number; the default when it is missing or not a number. */
    public static double getDouble(String key, double defValue) {
        String value = CmsConfig.getString(key, null);
        if (value == null || value.trim().isEmpty()) {
            return defValue;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }
}
