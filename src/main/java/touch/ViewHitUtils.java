package touch;

import android.view.View;

/**
 * Hit tests of a touch point, given in window coordinates (the coordinates of a full-window
 * page's own touch events), against a view.
 */
public final class ViewHitUtils {

    private ViewHitUtils() {
    }

    /** Whether (x, y) falls inside the visible view's bounds in its window. */
    public static boolean isHit(View view, float x, float y) {
        if (view == null || view.getVisibility() != View.VISIBLE || !view.isAttachedToWindow()) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return x >= location[0] && x < location[0] + view.getWidth()
                && y >= location[1] && y < location[1] + view.getHeight();
    }
}
