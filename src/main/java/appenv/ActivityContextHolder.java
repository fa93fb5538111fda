package appenv;

import android.app.Activity;

/**
 * The activity in front and the activity events, as this package's callers name them; it
 * reads and registers with {@link appcontext.ActivityContextHolder}.
 */
public final class ActivityContextHolder {

    /** Receives the activity events; each hook does nothing unless overridden. */
    public interface ActivityListener extends appcontext.ActivityContextHolder.ActivityListener {
    }

    private static final ActivityContextHolder INSTANCE = new ActivityContextHolder();

    private ActivityContextHolder() {
    }

    public static ActivityContextHolder getInstance() {
        return INSTANCE;
    }

    public void addListener(ActivityListener listener) {
        appcontext.ActivityContextHolder.getInstance().addListener(listener);
    }

    public Activity getTopActivity() {
        return appcontext.AppContextHolder.getTopActivity();
    }
}
