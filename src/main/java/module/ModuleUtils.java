package module;

import android.text.TextUtils;

import fv2.KeyValueStore;

/**
 * Module switches of the feeds: a module the user closed (its close button stores the module id
 * under SHELF_CLOSED_BANNER_MODULE, see BannerCloseClickListener) stays hidden in later feeds.
 */
public final class ModuleUtils {

    private static final String KEY_CLOSED_MODULE = "SHELF_CLOSED_BANNER_MODULE";

    private ModuleUtils() {
    }

    /** True when the user closed the module with this id. */
    public static boolean isModuleHidden(int moduleId) {
        String closedModuleId = KeyValueStore.getString(KEY_CLOSED_MODULE, "");
        return !TextUtils.isEmpty(closedModuleId) && TextUtils.equals(closedModuleId, String.valueOf(moduleId));
    }
}
