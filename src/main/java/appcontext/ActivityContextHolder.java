/*
 * Shared singleton whose state changes happen under its own lock, while listeners run afterwards
 * on the calling thread with no lock held. Top and foreground events go out only when the value
 * actually changes; destroy events go out every time.
 */
package appcontext;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Tells listeners about the activities of the app: which one is in front, whether the app as a
 * whole is in the foreground (some activity started) and when an activity is destroyed. The
 * events come from the lifecycle callbacks that {@link AppContextHolder#init} registers.
 */
public final class ActivityContextHolder {

    /** Receives the activity events; each hook does nothing unless overridden. */
    public interface ActivityListener {
        default void onTopActivityChanged(Activity activity) {
        }

        default void onForegroundStateChanged(boolean isForeground) {
        }

        default void onActivityDestroyed(Activity activity) {
        }
    }

    private static final ActivityContextHolder INSTANCE = new ActivityContextHolder();

    /**
     * Iteration walks a snapshot, so a listener may add or remove listeners during dispatch; a
     * listener added twice is called once.
     */
    private final CopyOnWriteArraySet<ActivityListener> listeners = new CopyOnWriteArraySet<>();
    /**
     * Weak, so a finished activity is not kept alive; used only to suppress repeat top-activity
     * events.
     */
    private WeakReference<Activity> lastTop;
    /**
     * Activities started but not yet stopped; foreground stays true while this is above zero.
     */
    private int startedCount;
    private boolean foreground;

    private ActivityContextHolder() {
    }

    public static ActivityContextHolder getInstance() {
        return INSTANCE;
    }

    public static ActivityContextHolder instance() {
        return INSTANCE;
    }

    // ---- state ----

    public Activity getTopActivity() {
        // Read from AppContextHolder rather than lastTop, so it can differ from what listeners
        // were last told.
        return AppContextHolder.getTopActivity();
    }

    public Activity getCurrentActivity() {
        return AppContextHolder.getTopActivity();
    }

    public Activity getActivity() {
        return AppContextHolder.getTopActivity();
    }

    public synchronized boolean isForeground() {
        return foreground;
    }

    // ---- listeners ----

    public void addListener(ActivityListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /** Adds the listener and tells it at once the activity in front and the foreground state. */
    public void addCurrentListener(ActivityListener listener) {
        if (listener != null) {
            addListener(listener);
            // Called even when the listener was already registered, and may carry null when no
            // activity is alive.
            listener.onTopActivityChanged(getTopActivity());
            listener.onForegroundStateChanged(isForeground());
        }
    }

    public void removeListener(ActivityListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    public void addActivityListener(ActivityListener listener) {
        addListener(listener);
    }

    public void addForegroundListener(ActivityListener listener) {
        addListener(listener);
    }

    public void registerListener(ActivityListener listener) {
        addListener(listener);
    }

    public void registerDestroyListener(ActivityListener listener) {
        addListener(listener);
    }

    // ---- events from AppContextHolder ----

    void onTopActivity(Activity activity) {
        synchronized (this) {
            Activity last = lastTop != null ? lastTop.get() : null;
            // Created then resumed for the same activity gives one event, not two.
            if (last == activity) {
                return;
            }
            lastTop = activity != null ? new WeakReference<>(activity) : null;
        }
        for (ActivityListener listener : listeners) {
            listener.onTopActivityChanged(activity);
        }
    }

    void onActivityStarted() {
        boolean changed;
        synchronized (this) {
            startedCount++;
            // Only the first start fires: a second activity starting while one is visible raises
            // the count to 2 with no event.
            changed = !foreground;
            foreground = true;
        }
        if (changed) {
            for (ActivityListener listener : listeners) {
                listener.onForegroundStateChanged(true);
            }
        }
    }

    void onActivityStopped() {
        boolean changed;
        synchronized (this) {
            // Guard keeps the count at zero when a stop arrives without a matching start. With two
            // started, the first stop leaves 1 and stays foreground; the second reaches 0 and
            // fires false.
            if (startedCount > 0) {
                startedCount--;
            }
            changed = foreground && startedCount == 0;
            if (changed) {
                foreground = false;
            }
        }
        if (changed) {
            for (ActivityListener listener : listeners) {
                listener.onForegroundStateChanged(false);
            }
        }
    }

    void onActivityDestroyed(Activity activity) {
        for (ActivityListener listener : listeners) {
            listener.onActivityDestroyed(activity);
        }
    }
}
