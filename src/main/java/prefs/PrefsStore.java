package prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alrivik.util.AppContextProvider;

/**
 * Reads values from the app's preferences files: a named file, or, when no name is given, the
 * default file, in which the CMS switches cached at start for early readers are kept (written
 * there by cmsconfig.CmsConfigStore under the same keys, e.g. "cms_p0_monitor_switch").
 */
public final class PrefsStore {

    private static final String DEFAULT_FILE = "cms_config_store";

    private PrefsStore() {
    }

    private static SharedPreferences open(Context context, String fileName) {
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences(TextUtils.isEmpty(fileName) ? DEFAULT_FILE : fileName,
                Context.MODE_PRIVATE);
    }

    /** The string under the key in the named file (the default file for an empty name). */
    public static String getString(Context context, String fileName, String key, String defValue) {
        SharedPreferences prefs = open(context, fileName);
        if (prefs == null) {
            return defValue;
        }
        try {
            return prefs.getString(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    /** The boolean under the key in the default file. */
    public static boolean getBoolean(String key, boolean defValue) {
        SharedPreferences prefs = open(AppContextProvider.getContext(), null);
        if (prefs == null) {
            return defValue;
        }
        try {
            return prefs.getBoolean(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }
}
