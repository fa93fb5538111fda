package com.alrivik.feature.study.main.certificate.view;

import android.content.Context;

/**
 * A tab of a certificate editor menu: an {@link ImageTextButton} whose text changes colour, size
 * and weight when the tab is selected.
 */
public class ImageTextTab extends ImageTextButton {

    public ImageTextTab(Context context, int layout) {
        super(context, layout);
    }

    /** The typeface styles of the normal and the selected tab. */
    public void setTypefaceStyles(int normalStyle, int selectedStyle) {
        setTypefaceStyle(normalStyle, selectedStyle);
    }
}
