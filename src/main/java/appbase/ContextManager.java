package appbase;

import android.content.Context;

/** The application context, read from {@link appcontext.AppContextHolder}. */
public final class ContextManager {

    private ContextManager() {
    }

    public static Context getContext() {
        return appcontext.AppContextHolder.getContext();
    }
}
