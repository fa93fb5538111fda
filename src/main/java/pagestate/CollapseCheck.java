package pagestate;

import android.app.Activity;

/**
 * Whether a reader window going to the background skips collapsing into the floating ball: it
 * does when it has no activity or its activity is finishing.
 */
public final class CollapseCheck {

    private CollapseCheck() {
    }

    public static boolean shouldSkip(Activity activity) {
        return activity == null || activity.isFinishing();
    }
}
