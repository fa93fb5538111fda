/*
 * Reads and writes integer entries in Settings.System. Any thrown error is turned into the default
 * value or false, and it is logged only when the app context holder's debug flag is set.
 */
package com.norveza.platform.framework.util;

import android.content.ContentResolver;
import android.provider.Settings;
import android.util.Log;

import appcontext.AppContextHolder;

public class SystemSettingsUtil {
    private static final boolean DEBUG = AppContextHolder.debug;

    private static final String TAG = "SystemSettingsUtil";

    public static final int DEFAULT_VALUE = 0;

    public static int getInt(ContentResolver contentResolver, String name, int def) {
        try {
            return Settings.System.getInt(contentResolver, name, def);
        } catch (Throwable e) {
            if (DEBUG) {
                Log.e(TAG, String.valueOf(e));
            }
        }
        return def;
    }

    public static boolean putInt(ContentResolver contentResolver, String name, int value) {
        try {
            // Writing system settings needs the WRITE_SETTINGS permission. Without it the call
            // throws, and false comes back.
            return Settings.System.putInt(contentResolver, name, value);
        } catch (Throwable e) {
            if (DEBUG) {
                Log.e(TAG, String.valueOf(e));
            }
        }
        return false;
    }
}
