package appenv;

import android.content.Context;

/** The application context, read from {@link appcontext.AppContextHolder}. */
public final class AppContext {

    private AppContext() {
    }

    public static Context getContext() {
        return appcontext.AppContextHolder.getContext();
    }

    /** Whether the application context is a restricted one (see {@link Context#isRestricted()}). */
    public static boolean isRestricted() {
        Context context = appcontext.AppContextHolder.getContext();
        return context == null || context.isRestricted();
    }
}
