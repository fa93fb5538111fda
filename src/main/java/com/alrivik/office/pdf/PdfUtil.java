package com.alrivik.office.pdf;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/** Screen helpers of the document viewers. */
public final class PdfUtil {

    private PdfUtil() {
    }

    /** The real size of the screen (including system bars) in pixels and its density. */
    public static DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = context != null ? (WindowManager) context.getSystemService(Context.WINDOW_SERVICE) : null;
        if (wm != null && wm.getDefaultDisplay() != null) {
            wm.getDefaultDisplay().getRealMetrics(dm);
        } else {
            dm.setTo(Resources.getSystem().getDisplayMetrics());
        }
        return dm;
    }
}
