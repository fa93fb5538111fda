package config;

import com.uc.sdk.cms.CMSService;

import appcontext.AppContextHolder;
import fv2.KeyValueStore;

/**
 * The cloud drive's debug switches and developer settings: whether this is a debug build, the
 * server environments picked in the developer menus ("clouddrive_env", "clouddrive_activity_env",
 * "ars_note_h5_url" ...), and the cloud drive's CMS switches.
 */
public final class CloudConfig {

    /** True in a debuggable build, where the developer settings take effect. */
    public static final boolean DEBUG = AppContextHolder.isDebug || AppContextHolder.debug;
    public static final boolean isDebug = DEBUG;
    public static final boolean isDevMode = DEBUG;
    /** Whether the developer-picked server environment is used instead of the release addresses. */
    public static final boolean enabled = DEBUG;

    private CloudConfig() {
    }

    /** A developer setting, or defValue when none was stored. */
    public static String getString(String key, String defValue) {
        return KeyValueStore.getString(key, defValue);
    }

    public static String get(String key, String defValue) {
        return getString(key, defValue);
    }

    /** Stores a developer setting. */
    public static void putString(String key, String value) {
        KeyValueStore.putString(key, value);
    }

    public static void put(String key, String value) {
        putString(key, value);
    }

    /** A CMS switch of the cloud drive: "1" or "true" is on; defValue when it is not configured. */
    public static boolean getBoolean(String key, boolean defValue) {
        String value = CMSService.getInstance().getParamConfig(key, null);
        if (value == null || value.isEmpty()) {
            return defValue;
        }
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }
}
