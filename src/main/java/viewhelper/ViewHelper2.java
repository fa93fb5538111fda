package viewhelper;

import android.view.View;

/**
 * View hit tests in screen coordinates.
 */
public final class ViewHelper2 {

    private ViewHelper2() {
    }

    /**
     * Whether the raw (screen) point lies within the view's on-screen bounds. A null, detached or
     * hidden view contains no point.
     */
    public static boolean isPointInView(View view, float rawX, float rawY) {
        if (view == null || !view.isShown()) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return rawX >= location[0] && rawX < location[0] + view.getWidth()
                && rawY >= location[1] && rawY < location[1] + view.getHeight();
    }
}
