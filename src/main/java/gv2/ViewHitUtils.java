package gv2;

import android.view.View;

/**
 * Hit tests of touch points against views.
 */
public final class ViewHitUtils {

    private ViewHitUtils() {
    }

    /**
     * Whether the screen point (rawX, rawY) falls inside the view's bounds on screen. A null or
     * detached view is never hit.
     */
    public static boolean isTouchInView(View view, float rawX, float rawY) {
        if (view == null || !view.isAttachedToWindow()) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return rawX >= location[0] && rawX < location[0] + view.getWidth()
                && rawY >= location[1] && rawY < location[1] + view.getHeight();
    }
}
