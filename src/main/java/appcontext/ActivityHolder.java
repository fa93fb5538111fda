package appcontext;

import android.app.Activity;
import android.app.Application;

/**
 * Access to the activity in front and to activity events, for callers that name it this way.
 * Listeners go to {@link ActivityContextHolder}; lifecycle callbacks go to the application.
 */
public final class ActivityHolder {

    /** Receives the activity events (top activity, foreground state, destroyed); each hook does nothing unless overridden. */
    public interface ForegroundListener extends ActivityContextHolder.ActivityListener {
    }

    private static final ActivityHolder INSTANCE = new ActivityHolder();

    private ActivityHolder() {
    }

    public static ActivityHolder getInstance() {
        return INSTANCE;
    }

    public Activity getTopActivity() {
        return AppContextHolder.getTopActivity();
    }

    public Activity getCurrentActivity() {
        return AppContextHolder.getTopActivity();
    }

    public Activity getActivity() {
        return AppContextHolder.getTopActivity();
    }

    public boolean isForeground() {
        return ActivityContextHolder.getInstance().isForeground();
    }

    public void addListener(ActivityContextHolder.ActivityListener listener) {
        ActivityContextHolder.getInstance().addListener(listener);
    }

    public void removeListener(ActivityContextHolder.ActivityListener listener) {
        ActivityContextHolder.getInstance().removeListener(listener);
    }

    public void addForegroundListener(ActivityContextHolder.ActivityListener listener) {
        addListener(listener);
    }

    public void removeForegroundListener(ActivityContextHolder.ActivityListener listener) {
        removeListener(listener);
    }

    /** Registers the callbacks with the application for every activity from now on. */
    public void addCallback(Application.ActivityLifecycleCallbacks callback) {
        Application app = AppContextHolder.getApplication();
        if (app != null && callback != null) {
            app.registerActivityLifecycleCallbacks(callback);
        }
    }
}
