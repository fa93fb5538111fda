package screen;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

/**
 * The part of an activity's window that is not covered by system decorations or the soft
 * keyboard.
 */
public final class VisibleFrameUtil {

    private VisibleFrameUtil() {
    }

    /** The visible display frame of the activity's window; empty when there is no window. */
    public static Rect getVisibleFrame(Activity activity) {
        Rect rect = new Rect();
        if (activity == null || activity.getWindow() == null) {
            return rect;
        }
        View decorView = activity.getWindow().getDecorView();
        decorView.getWindowVisibleDisplayFrame(rect);
        return rect;
    }
}
