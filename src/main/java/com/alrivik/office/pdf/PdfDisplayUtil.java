package com.alrivik.office.pdf;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

/** Display facts the PDF viewer lays itself out by: the orientation and the screen's size. */
public final class PdfDisplayUtil {

    private PdfDisplayUtil() {
    }

    /** The activity is shown in landscape now. */
    public static boolean isLandscape(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** The real size of the display the activity is on. */
    @SuppressWarnings("deprecation")
    public static DisplayMetrics getDisplayMetrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }
}
