package appcore;

import android.app.Activity;

/**
 * The activity in front and the activity events, as this package's callers name them; it
 * reads and registers with {@link appcontext.ActivityContextHolder}.
 */
public final class ActivityContextHolder {

    private static final ActivityContextHolder INSTANCE = new ActivityContextHolder();

    private ActivityContextHolder() {
    }

    public static ActivityContextHolder getInstance() {
        return INSTANCE;
    }

    public Activity getCurrentActivity() {
        return appcontext.AppContextHolder.getTopActivity();
    }
}
