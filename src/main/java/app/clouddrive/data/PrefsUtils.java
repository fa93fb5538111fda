/*
 * Wraps two SharedPreferences stores behind static getters and setters. One is the file named by
 * PREFS_NAME, opened through SharedPreferencesUtils; the other is FlutterSharedPreferences, opened
 * directly from the app context. Every method catches any Throwable, so a failed write is dropped
 * and a failed read returns the caller's default. Writes to the PREFS_NAME store go through
 * applyEditor, while putFlutterString applies its edit directly.
 */
package app.clouddrive.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.android.newsharedpreferences.SharedPreferencesUtils;
import com.alrivik.feature.account.AccountManager;

import appcontext.AppContextHolder;

public class PrefsUtils {

    private static final String PREFS_NAME = "E02CF3B592CB446D8A4CD660B48358B3";

    /**
     * Opens the named file in MODE_PRIVATE from the context held by AppContextHolder;
     * putFlutterString and getLongForUser both pass FlutterSharedPreferences.
     */
    public static SharedPreferences getFlutterPrefs(String prefsName) {
        Context context = AppContextHolder.getContext();
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public static void putFlutterString(String key, String value) {
        try {
            String prefsName = "FlutterSharedPreferences";
            SharedPreferences prefs = getFlutterPrefs(prefsName);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, value);
            editor.apply();
        } catch (Throwable e) {
            e.getMessage();
        }
    }

    public static void putString(String key, String value) {
        try {
            SharedPreferences prefs = getPrefs(PREFS_NAME);
            // As in the other putters, a null prefs or editor skips the write without any signal
            // to the caller.
            if (prefs != null) {
                SharedPreferences.Editor editor = prefs.edit();
                if (editor != null) {
                    editor.putString(key, value);
                    applyEditor(editor);
                }
            }
        } catch (Throwable e) {
            e.getMessage();
        }
    }

    public static void putInt(String key, int value) {
        try {
            SharedPreferences prefs = getPrefs(PREFS_NAME);
            if (prefs != null) {
                SharedPreferences.Editor editor = prefs.edit();
                if (editor != null) {
                    editor.putInt(key, value);
                    applyEditor(editor);
                }
            }
        } catch (Throwable e) {
            e.getMessage();
        }
    }

    public static void putLong(String key, long value) {
        try {
            SharedPreferences prefs = getPrefs(PREFS_NAME);
            if (prefs != null) {
                SharedPreferences.Editor editor = prefs.edit();
                if(editor != null){
                    editor.putLong(key, value);
                    applyEditor(editor);
                }
            }
        } catch (Throwable e) {
            e.getMessage();
        }
    }

    public static void putBoolean(String key, boolean value) {
        try {
            SharedPreferences prefs = getPrefs(PREFS_NAME);
            if (prefs != null) {
                SharedPreferences.Editor editor = prefs.edit();
                if(editor != null){
                    editor.putBoolean(key, value);
                    applyEditor(editor);
                }
            }
        } catch (Throwable e) {
            e.getMessage();
        }
    }

    public static String getString(String key, String defaultValue) {
        // value starts as the default, so the default is returned when prefs is null or the lookup
        // throws, for example when the value stored under key has another type.
        String value = defaultValue;
        try {
            SharedPreferences prefs = getPrefs(PREFS_NAME);
            if (prefs != null) {
                value = prefs.getString(key, defaultValue);
            }
        } catch (Throwable e) {
            e.getMessage();
        }
        return value;
    }

    public static int getInt(String key, int defaultValue) {
        int value = defaultValue;
        try {
            SharedPreferences prefs = getPrefs(PREFS_NAME);
            if (prefs != null) {
                value = prefs.getInt(key, defaultValue);
            }
        } catch (Throwable e) {
            e.getMessage();
        }
        return value;
    }

    public static long getLong(String key, long defaultValue) {
        long value = defaultValue;
        try {
            SharedPreferences prefs = getPrefs(PREFS_NAME);
            if (prefs != null) {
                value = prefs.getLong(key, defaultValue);
            }
        } catch (Throwable e) {
            e.getMessage();
        }
        return value;
    }

    public static long getLongForUser(String key, long defaultValue) {
        long value = defaultValue;
        try {
            String prefsName = "FlutterSharedPreferences";
            String uid = AccountManager.getInstance().getUid();
            SharedPreferences prefs = getFlutterPrefs(prefsName);
            if (prefs != null) {
                // The key is suffixed with the current account uid so each user has a separate
                // entry; key "sync_time" with uid "42" reads "sync_time42". A null uid is
                // concatenated as the text null.
                value = prefs.getLong(key + uid, defaultValue);
            }
        } catch (Throwable e) {
            e.getMessage();
        }
        return value;
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        boolean value = defaultValue;
        try {
            SharedPreferences prefs = getPrefs(PREFS_NAME);
            if (prefs != null) {
                value = prefs.getBoolean(key, defaultValue);
            }
        } catch (Throwable e) {
            e.getMessage();
        }
        return value;
    }

    public static void remove(String key) {
        try {
            SharedPreferences prefs = getPrefs(PREFS_NAME);
            // The contains check skips opening an editor when there is nothing to remove.
            if (prefs != null && prefs.contains(key)) {
                SharedPreferences.Editor editor = prefs.edit();
                if(editor != null) {
                    editor.remove(key);
                    applyEditor(editor);
                }
            }
        } catch (Throwable e) {
            e.getMessage();
        }
    }

    /**
     * apply writes asynchronously; if it throws, commit retries the same edits synchronously. A
     * throw from commit is not caught here but by the calling method's catch.
     */
    public static void applyEditor(SharedPreferences.Editor editor) {
        if (editor == null) {
            return;
        }

        try {
            editor.apply();
        } catch (Throwable e) {
            editor.commit();
        }
    }

    /**
     * Unlike getFlutterPrefs, the file is obtained through SharedPreferencesUtils rather than
     * Context.getSharedPreferences.
     */
    public static SharedPreferences getPrefs(String prefsName) {
        Context context = AppContextHolder.getContext();
        return SharedPreferencesUtils.getSharedPreferences(context, prefsName);
    }
}
