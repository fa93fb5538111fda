package systemui;

import android.app.Activity;
import android.view.Window;

/** The system bars of an activity's window. */
public final class ResourceIds {

    private ResourceIds() {
    }

    /** Colors the activity's navigation bar; nothing for a missing activity or window. */
    public static void setNavigationBarColor(Activity activity, int color) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        if (window != null) {
            window.setNavigationBarColor(color);
        }
    }
}
