package appruntime;

import android.app.Activity;

/**
 * The activity in front and the activity events, as this package's callers name them; it
 * reads and registers with {@link appcontext.ActivityContextHolder}.
 */
public final class ActivityHolder {

    private static final ActivityHolder INSTANCE = new ActivityHolder();

    private ActivityHolder() {
    }

    public static ActivityHolder getInstance() {
        return INSTANCE;
    }

    public Activity getTopActivity() {
        return appcontext.AppContextHolder.getTopActivity();
    }
}
