/*
 * Static holder for the application Context, stored by setAppContext and read by the getters here
 * for resources, preferences, services and package data. Every getter except getSystemService
 * first passes the stored context to DebugAssert.checkNotNull.
 */
package app.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import app.debug.DebugAssert;

public class AppContext {

    /**
     * Stays null until setAppContext receives a non-null context.
     */
    private static Context appContext;

    public static Context getAppContext() {
        DebugAssert.checkNotNull(appContext, "initialize context first");
        return appContext;
    }

    public static ContentResolver getContentResolver() {
        DebugAssert.checkNotNull(appContext, "initialize context first");
        return appContext.getContentResolver();
    }

    public static DisplayMetrics getDisplayMetrics() {
        DebugAssert.checkNotNull(appContext, "initialize context first");
        return appContext.getResources().getDisplayMetrics();
    }

    public static PackageManager getPackageManager() {
        DebugAssert.checkNotNull(appContext, "initialize context first");
        return appContext.getPackageManager();
    }

    public static String getPackageName() {
        DebugAssert.checkNotNull(appContext, "initialize context first");
        return appContext.getPackageName();
    }


    public static Resources getResources() {
        DebugAssert.checkNotNull(appContext, "initialize context first");
        return appContext.getResources();
    }

    public static SharedPreferences getSharedPreferences(String name, int mode) {
        DebugAssert.checkNotNull(appContext, "initialize context first");
        return appContext.getSharedPreferences(name, mode);
    }

    public static Object getSystemService(String name) {
        if (name == null) {
            return null;
        } else {
            // Unlike the other getters, this one skips the DebugAssert check; a null name returns
            // null.
            return appContext.getSystemService(name);
        }
    }

    public static void setAppContext(Context context) {
        // A null argument is ignored, so any context already stored is kept.
        if (null == context) {
            return;
        }

        appContext = context;
    }
}
