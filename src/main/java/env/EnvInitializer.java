package env;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.context.ApplicationContextHolder;

/**
 * Gives a process that did not start through the app's own start (the office viewer's) the
 * application context that the app's context holders hand out; holders that have one keep it.
 */
public final class EnvInitializer {

    private EnvInitializer() {
    }

    public static void init(Context context) {
        Context appContext = context.getApplicationContext();
        if (ApplicationContextHolder.getInstance().getContext() == null) {
            ApplicationContextHolder.getInstance().setContext(appContext);
        }
        if (app.util3.AppContext.application == null && appContext instanceof Application) {
            app.util3.AppContext.application = (Application) appContext;
            app.util3.AppContext.mainHandler = new Handler(Looper.getMainLooper());
        }
    }
}
