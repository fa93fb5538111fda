package lifecycle;

import android.app.Activity;

import appcontext.ActivityContextHolder;

/**
 * Tells callbacks when the top activity changes or an activity is destroyed. The activities are
 * tracked by {@link ActivityContextHolder}; a callback is one of its listeners.
 */
public final class ActivityLifecycleMonitor {

    /** Hears the top activity and activity destruction; both have empty defaults. */
    public interface Callback extends ActivityContextHolder.ActivityListener {
        @Override
        default void onTopActivityChanged(Activity activity) {
        }

        @Override
        default void onActivityDestroyed(Activity activity) {
        }
    }

    private static final ActivityLifecycleMonitor INSTANCE = new ActivityLifecycleMonitor();

    private ActivityLifecycleMonitor() {
    }

    public static ActivityLifecycleMonitor getInstance() {
        return INSTANCE;
    }

    public void addCallback(Callback callback) {
        ActivityContextHolder.getInstance().addListener(callback);
    }

    public void removeCallback(Callback callback) {
        ActivityContextHolder.getInstance().removeListener(callback);
    }
}
