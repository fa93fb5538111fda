/*
 * Stand-in for the picture viewer SDK's UI helpers (com.uc.picturemode.pictureviewer.ui), which no
 * public registry serves: sizes read from the display and the system bars.
 */
package com.uc.picturemode.pictureviewer.ui;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

public final class PictureViewerUtil {
    private PictureViewerUtil() {
    }

    public static int dpToPx(Context context, float dp) {
        Resources res = context == null ? Resources.getSystem() : context.getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics()));
    }

    public static int getScreenWidth(Context context) {
        Resources res = context == null ? Resources.getSystem() : context.getResources();
        return res.getDisplayMetrics().widthPixels;
    }

    /** The height of the system navigation bar, or 0 when the system has none. */
    public static int getBottomBarHeight(Context context) {
        Resources res = context == null ? Resources.getSystem() : context.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
