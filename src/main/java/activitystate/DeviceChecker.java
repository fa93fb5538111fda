package activitystate;

import android.app.Activity;

/** Checks about the state of an activity before UI is touched through it. */
public final class DeviceChecker {

    private DeviceChecker() {
    }

    /** Whether the activity can no longer take UI: none, finishing or destroyed. */
    public static boolean isInvalid(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
