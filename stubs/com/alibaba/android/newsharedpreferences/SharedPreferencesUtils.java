// Stand-in for the "newsharedpreferences" library (com.alibaba.android.newsharedpreferences), which no
// public registry serves. Its stores are kept here in the platform's SharedPreferences under the same
// names, so values written through either path read back through the other.
package com.alibaba.android.newsharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.File;

public final class SharedPreferencesUtils {

    private static volatile Context sAppContext;

    private SharedPreferencesUtils() {
    }

    /** The store with this name; an empty name is the app's default store. */
    public static SharedPreferences getSharedPreferences(Context context, String name) {
        remember(context);
        return context.getSharedPreferences(storeName(context, name), Context.MODE_PRIVATE);
    }

    /** The file that holds the store with this name. */
    public static File getNewSharedPrefsFile(Context context, String name) {
        remember(context);
        File dir = new File(context.getApplicationInfo().dataDir, "shared_prefs");
        return new File(dir, storeName(context, name) + ".xml");
    }

    /** Releases the library's caches; the platform stores need no release. */
    public static void onDestroy() {
    }

    static SharedPreferences open(File file) {
        Context context = sAppContext;
        if (context == null) {
            throw new IllegalStateException("no context: call getNewSharedPrefsFile first");
        }
        String name = file.getName();
        if (name.endsWith(".xml")) {
            name = name.substring(0, name.length() - 4);
        }
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static String storeName(Context context, String name) {
        return TextUtils.isEmpty(name) ? context.getPackageName() + "_preferences" : name;
    }

    private static void remember(Context context) {
        if (context != null && sAppContext == null) {
            Context app = context.getApplicationContext();
            sAppContext = app != null ? app : context;
        }
    }
}
