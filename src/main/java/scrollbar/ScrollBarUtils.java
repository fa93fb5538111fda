package scrollbar;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

/**
 * Styles the scroll bars of lists.
 */
public final class ScrollBarUtils {

    private ScrollBarUtils() {
    }

    /**
     * Draws the vertical scroll bar of {@code view} with {@code thumb} and turns the bar on. The
     * platform takes a custom thumb from Android 10 on; older versions keep their default thumb.
     */
    public static void setThumbDrawable(View view, Drawable thumb) {
        if (view == null || thumb == null) {
            return;
        }
        view.setVerticalScrollBarEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            view.setVerticalScrollbarThumbDrawable(thumb);
        }
    }
}
