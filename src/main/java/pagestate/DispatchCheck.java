package pagestate;

import android.app.Activity;

/**
 * Whether a reader window's attach and detach are reported to the novel dispatch manager: only
 * for a window shown in a live activity.
 */
public final class DispatchCheck {

    private DispatchCheck() {
    }

    public static boolean shouldDispatch(Activity activity) {
        return activity != null && !activity.isFinishing();
    }
}
