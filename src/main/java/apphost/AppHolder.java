package apphost;

import android.content.Context;

/** The application context as an instance property, read from {@link appcontext.AppContextHolder}. */
public final class AppHolder {

    private static final AppHolder INSTANCE = new AppHolder();

    private AppHolder() {
    }

    public static AppHolder getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return appcontext.AppContextHolder.getContext();
    }

    public Context getAppContext() {
        return appcontext.AppContextHolder.getContext();
    }
}
