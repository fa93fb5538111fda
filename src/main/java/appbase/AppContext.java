package appbase;

import android.app.Activity;
import android.content.Context;

/** The application context and the activity in front, read from {@link appcontext.AppContextHolder}. */
public final class AppContext {

    private AppContext() {
    }

    public static Context getContext() {
        return appcontext.AppContextHolder.getContext();
    }

    public static Context getApplicationContext() {
        return appcontext.AppContextHolder.getApplicationContext();
    }

    public static Activity getTopActivity() {
        return appcontext.AppContextHolder.getTopActivity();
    }

    /** The activity in front, or the application context when none is. */
    public static Context getCurrentContext() {
        return appcontext.AppContextHolder.getCurrentContext();
    }
}
