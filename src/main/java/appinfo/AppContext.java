package appinfo;

import android.content.Context;

/** The application context, read from {@link appcontext.AppContextHolder}. */
public final class AppContext {

    private AppContext() {
    }

    public static Context getContext() {
        return appcontext.AppContextHolder.getContext();
    }
}
