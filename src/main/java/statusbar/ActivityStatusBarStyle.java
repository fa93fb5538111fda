package statusbar;

import android.app.Activity;

/**
 * The status bar wish of an activity of its own (such as the Flutter page activity): a visible
 * status bar with the default style, applied through StatusBarManager.
 */
public class ActivityStatusBarStyle extends StatusBarListener {

    public ActivityStatusBarStyle(Activity activity) {
        super(activity);
    }
}
