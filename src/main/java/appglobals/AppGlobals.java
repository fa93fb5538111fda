package appglobals;

import android.content.Context;

/** The application context, read from {@link appcontext.AppContextHolder}. */
public final class AppGlobals {

    private AppGlobals() {
    }

    public static Context getContext() {
        return appcontext.AppContextHolder.getContext();
    }
}
