/*
 * Static pass-throughs to appcontext.AppContextHolder for the application context and the activity
 * in front. Nothing is cached here, so every call reads the holder's current value.
 */
package appcontext;

import android.app.Activity;
import android.content.Context;

/** The application context and the activity in front, read from {@link AppContextHolder}. */
public final class ContextManager {

    /**
     * The private constructor keeps the class uninstantiable, so it is used only through its
     * static methods.
     */
    private ContextManager() {
    }

    public static Context getContext() {
        return AppContextHolder.getContext();
    }

    public static Context getApplicationContext() {
        return AppContextHolder.getApplicationContext();
    }

    public static Activity getCurrentActivity() {
        return AppContextHolder.getCurrentActivity();
    }

    public static Context getCurrentContext() {
        return AppContextHolder.getCurrentContext();
    }

    public static Context getTopActivityContext() {
        return AppContextHolder.getTopActivityContext();
    }
}
