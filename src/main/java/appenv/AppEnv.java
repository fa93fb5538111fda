package appenv;

import android.content.Context;

/** The application context, read from {@link appcontext.AppContextHolder}. */
public final class AppEnv {

    private AppEnv() {
    }

    public static Context getContext() {
        return appcontext.AppContextHolder.getContext();
    }
}
