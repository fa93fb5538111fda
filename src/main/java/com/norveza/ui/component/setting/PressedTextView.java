/*
 * Gives touch feedback by fading the whole view: each drawable state change recomputes alpha from
 * the pressed and enabled flags.
 */
package com.norveza.ui.component.setting;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** A text button that dims while pressed, as touch feedback. */
public class PressedTextView extends AppCompatTextView {
    private static final float PRESSED_ALPHA = 0.6f;

    public PressedTextView(Context context) {
        super(context);
    }

    public PressedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PressedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Pressed and enabled gives 0.6, and disabled gives 0.4 even while pressed. Any other
        // state gives full opacity.
        setAlpha(isPressed() && isEnabled() ? PRESSED_ALPHA : (isEnabled() ? 1f : 0.4f));
    }
}
