package com.bririlin.clouddrive.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The cloud-drive pages' text view with a settable font weight (setFontWeightCompat); the
 * behaviour is that of {@link com.alrivik.ui.FontWeightTextView}.
 */
public class FontWeightTextView extends com.alrivik.ui.FontWeightTextView {

    public FontWeightTextView(Context context) {
        super(context);
    }

    public FontWeightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
