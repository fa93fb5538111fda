package arrowutil;

import android.content.res.Resources;
import android.view.View;

/** Places the arrow of a pop-up banner under the toolbar button it points at. */
public final class ToolbarArrowHelper {

    /** Width of the banner's arrow image. */
    private static final float ARROW_WIDTH_DP = 12f;

    private ToolbarArrowHelper() {
    }

    /**
     * The left margin, in the full-width banner container, that centres the arrow under the view;
     * 0 while the view is missing or not laid out.
     */
    public static int getArrowLeftMargin(View anchor) {
        if (anchor == null || anchor.getWidth() == 0) {
            return 0;
        }
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        float density = Resources.getSystem().getDisplayMetrics().density;
        int halfArrow = Math.round(ARROW_WIDTH_DP * density / 2f);
        return Math.max(0, location[0] + anchor.getWidth() / 2 - halfArrow);
    }
}
