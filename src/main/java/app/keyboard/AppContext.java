/*
 * Holds one process-wide Context in a static field and reaches common services through it, so
 * callers need not pass a Context around. setContext must run before the other methods. Each
 * getter except getSystemService first runs a DebugAssert not-null check on the field, then
 * delegates straight to the stored Context.
 */
package app.keyboard;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class AppContext {

    /**
     * The field is static, so every caller shares one Context; the lint suppression covers holding
     * it for the life of the class.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context context;

    public static Context getContext() {
        app.debug.DebugAssert.checkNotNull(context, "initialize context first");
        return context;
    }

    /**
     * A null argument is ignored, so a stored Context can be replaced but never cleared.
     */
    public static void setContext(Context c) {
        if (c == null) return;
        context = c;
    }

    public static ContentResolver getContentResolver() {
        app.debug.DebugAssert.checkNotNull(context, "initialize context first");
        return context.getContentResolver();
    }

    public static DisplayMetrics getDisplayMetrics() {
        app.debug.DebugAssert.checkNotNull(context, "initialize context first");
        return context.getResources().getDisplayMetrics();
    }

    public static PackageManager getPackageManager() {
        app.debug.DebugAssert.checkNotNull(context, "initialize context first");
        return context.getPackageManager();
    }

    public static String getPackageName() {
        app.debug.DebugAssert.checkNotNull(context, "initialize context first");
        return context.getPackageName();
    }

    public static Resources getResources() {
        app.debug.DebugAssert.checkNotNull(context, "initialize context first");
        return context.getResources();
    }

    public static SharedPreferences getSharedPreferences(String name, int mode) {
        app.debug.DebugAssert.checkNotNull(context, "initialize context first");
        return context.getSharedPreferences(name, mode);
    }

    /**
     * A null name returns null without touching the stored Context; any other name is passed
     * straight to it.
     */
    public static Object getSystemService(String name) {
        return name == null ? null : context.getSystemService(name);
    }
}
