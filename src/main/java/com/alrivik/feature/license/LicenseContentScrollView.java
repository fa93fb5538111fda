package com.alrivik.feature.license;

import android.content.Context;

import com.alrivik.ui.scrollview.ScrollViewWithMaxHeight;

/**
 * Holds the text of the license consent dialog (app.license.LicenseDialog). It grows with the text
 * up to half the screen height and scrolls beyond that, so the dialog's title and buttons stay on
 * the screen however long the text is.
 */
public class LicenseContentScrollView extends ScrollViewWithMaxHeight {

    /** The share of the screen height the text may take before it scrolls. */
    private static final float MAX_SCREEN_SHARE = 0.5f;

    public LicenseContentScrollView(Context context) {
        super(context);
        setVerticalScrollBarEnabled(false);
        setMaxHeight((int) (context.getResources().getDisplayMetrics().heightPixels * MAX_SCREEN_SHARE));
    }
}
