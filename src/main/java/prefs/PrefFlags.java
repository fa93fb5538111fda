package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.alrivik.util.AppContextProvider;

/**
 * One-time flags of the app (a migration done, a default applied once), kept in their own
 * preferences file. A flag that was never set reads as the caller's default.
 */
public final class PrefFlags {

    private static final String PREFS_NAME = "pref_flags";

    /** The mode the flags file is opened with. */
    public static int sMode = Context.MODE_PRIVATE;

    private static volatile SharedPreferences sPrefs;

    private PrefFlags() {
    }

    private static SharedPreferences prefs() {
        SharedPreferences prefs = sPrefs;
        if (prefs == null) {
            synchronized (PrefFlags.class) {
                prefs = sPrefs;
                if (prefs == null) {
                    Context context = AppContextProvider.getContext();
                    if (context == null) {
                        return null;
                    }
                    prefs = context.getSharedPreferences(PREFS_NAME, sMode);
                    sPrefs = prefs;
                }
            }
        }
        return prefs;
    }

    public static boolean getFlag(String key, boolean defValue) {
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return defValue;
        }
        try {
            return prefs.getBoolean(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public static void setFlag(String key, boolean value) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putBoolean(key, value).apply();
        }
    }
}
