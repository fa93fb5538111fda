/*
 * Gives an ImageView press feedback: it scales and fades itself each time its drawable state
 * changes, with no extra listeners.
 */
package com.norveza.platform.widgets.quark.galretec.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** An ImageView that shrinks slightly and dims while pressed, as touch feedback. */
public class PressedImageView extends AppCompatImageView {
    /**
     * While pressed the view is drawn at 97% size and 80% opacity.
     */
    private static final float PRESSED_SCALE = 0.97f;
    private static final float PRESSED_ALPHA = 0.8f;

    public PressedImageView(Context context) {
        super(context);
    }

    public PressedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PressedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        boolean pressed = isPressed();
        // A released view goes back to full size and opacity, so the effect does not stay after
        // the finger lifts.
        setScaleX(pressed ? PRESSED_SCALE : 1f);
        setScaleY(pressed ? PRESSED_SCALE : 1f);
        setAlpha(pressed ? PRESSED_ALPHA : 1f);
    }
}
