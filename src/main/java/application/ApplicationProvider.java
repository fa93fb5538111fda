package application;

import android.app.Application;

/** The application object, read from {@link appcontext.AppContextHolder}. */
public final class ApplicationProvider {

    private ApplicationProvider() {
    }

    public static Application getApplication() {
        return appcontext.AppContextHolder.getApplication();
    }
}
