package app;

import android.app.Activity;
import android.content.Context;

import appcontext.AppContextHolder;

/**
 * The context that the audio player and the reader modules run with: the application context
 * they were started with (or the app's, before that), the activity in front, and the module's
 * debug and log switches.
 */
public final class AppContext {

    private static volatile Context sContext;
    private static volatile boolean sDebug;
    private static volatile boolean sAlogEnabled;

    private AppContext() {
    }

    /** Sets the module's context; its application context is kept. */
    public static void init(Context context) {
        setContext(context);
    }

    public static void setContext(Context context) {
        if (context != null) {
            Context app = context.getApplicationContext();
            sContext = app != null ? app : context;
        }
    }

    /** The module's context; the app's context until one was set. */
    public static Context getContext() {
        Context context = sContext;
        return context != null ? context : AppContextHolder.getContext();
    }

    public static Context get() {
        return getContext();
    }

    /** The activity in front that is still alive, or null. */
    public static Activity getTopActivity() {
        return AppContextHolder.getTopActivity();
    }

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static boolean isDebug() {
        return sDebug;
    }

    /** Whether the module writes its log to the app's log files. */
    public static void setAlogEnabled(boolean enabled) {
        sAlogEnabled = enabled;
    }

    public static boolean isAlogEnabled() {
        return sAlogEnabled;
    }
}
