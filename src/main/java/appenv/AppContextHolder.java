/*
 * Static getters that each call the method of the same name on appcontext.AppContextHolder,
 * covering the application context, the activity in front, the package name, the content resolver
 * and the application. Nothing is cached here, so every call sees the holder's current state.
 */
package appenv;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;

/**
 * The application context holder as this package's callers name it; it reads the one
 * process-wide holder, {@link appcontext.AppContextHolder}, which the Application sets up.
 */
public final class AppContextHolder {

    /**
     * The private constructor keeps the class uninstantiable, so it is used only through its
     * static methods.
     */
    private AppContextHolder() {
    }

    public static Context getContext() {
        return appcontext.AppContextHolder.getContext();
    }

    public static Context getTopContext() {
        return appcontext.AppContextHolder.getTopContext();
    }

    public static Activity getCurrentActivity() {
        return appcontext.AppContextHolder.getCurrentActivity();
    }

    public static String getPackageName() {
        return appcontext.AppContextHolder.getPackageName();
    }

    public static ContentResolver getContentResolver() {
        return appcontext.AppContextHolder.getContentResolver();
    }

    public static Context getApplicationContext() {
        return appcontext.AppContextHolder.getApplicationContext();
    }

    public static Application getApplication() {
        return appcontext.AppContextHolder.getApplication();
    }

    /**
     * getAppContext and getContext call different holder methods, so keep each mapping as it is
     * when changing either one.
     */
    public static Context getAppContext() {
        return appcontext.AppContextHolder.getAppContext();
    }
}
