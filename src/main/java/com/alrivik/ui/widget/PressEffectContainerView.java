/*
 * Dims the container and everything in it to half opacity while the pressed state reaches its
 * children, and restores full opacity when it is released.
 */
package com.alrivik.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A container that dims while it is pressed. */
public class PressEffectContainerView extends FrameLayout {

    private static final float PRESSED_ALPHA = 0.5f;

    public PressEffectContainerView(Context context) {
        super(context);
    }

    public PressEffectContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void dispatchSetPressed(boolean pressed) {
        super.dispatchSetPressed(pressed);
        setAlpha(pressed ? PRESSED_ALPHA : 1f);
    }
}
