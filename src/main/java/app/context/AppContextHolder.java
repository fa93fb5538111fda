package app.context;

import android.content.Context;
import android.content.res.Resources;

/**
 * The application context holder as this package's callers name it; it reads the one
 * process-wide holder, {@link appcontext.AppContextHolder}, which the Application sets up.
 */
public final class AppContextHolder {

    private AppContextHolder() {
    }

    public static Context getContext() {
        return appcontext.AppContextHolder.getContext();
    }

    public static Context getAppContext() {
        return appcontext.AppContextHolder.getAppContext();
    }

    public static Context getApplicationContext() {
        return appcontext.AppContextHolder.getApplicationContext();
    }

    public static Context getCurrentContext() {
        return appcontext.AppContextHolder.getCurrentContext();
    }

    public static Context getTopContext() {
        return appcontext.AppContextHolder.getTopContext();
    }

    public static String getPackageName() {
        return appcontext.AppContextHolder.getPackageName();
    }

    public static Resources getResources() {
        return appcontext.AppContextHolder.getResources();
    }
}
