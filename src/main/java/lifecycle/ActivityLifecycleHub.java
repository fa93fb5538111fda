package lifecycle;

import android.app.Activity;

import appcontext.ActivityContextHolder;

/** The app's activities as {@link ActivityContextHolder} tracks them. */
public final class ActivityLifecycleHub {

    private static final ActivityLifecycleHub INSTANCE = new ActivityLifecycleHub();

    private ActivityLifecycleHub() {
    }

    public static ActivityLifecycleHub getInstance() {
        return INSTANCE;
    }

    /** The activity on top, or null when none is started. */
    public Activity getTopActivity() {
        return ActivityContextHolder.getInstance().getTopActivity();
    }
}
