package app.bridge4;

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

    public static Context getAppContext() {
        return appcontext.AppContextHolder.getAppContext();
    }

    public static Context get() {
        return appcontext.AppContextHolder.get();
    }
}
