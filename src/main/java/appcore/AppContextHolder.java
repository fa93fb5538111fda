package appcore;

import android.app.Activity;
import android.content.Context;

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

    public static Context getApplicationContext() {
        return appcontext.AppContextHolder.getApplicationContext();
    }

    public static Context getCurrentContext() {
        return appcontext.AppContextHolder.getCurrentContext();
    }

    public static Activity getTopActivity() {
        return appcontext.AppContextHolder.getTopActivity();
    }

    public static Context getAppContext() {
        return appcontext.AppContextHolder.getAppContext();
    }
}
