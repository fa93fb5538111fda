/*
 * Dims the image view while it is pressed by setting its alpha again each time its drawable state
 * changes.
 */
package com.alrivik.ui.widget.imageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An image button that dims while it is pressed. */
public class PressEffectImageView extends ImageView {

    private static final float PRESSED_ALPHA = 0.5f;

    public PressEffectImageView(Context context) {
        super(context);
    }

    public PressEffectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Pressed wins over disabled: a pressed view gets 0.5, otherwise an enabled view is fully
        // opaque and a disabled one gets 0.3.
        setAlpha(isPressed() ? PRESSED_ALPHA : (isEnabled() ? 1f : 0.3f));
    }
}
