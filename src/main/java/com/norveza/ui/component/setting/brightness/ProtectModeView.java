/*
 * Covers whatever lies beneath it with one fixed translucent colour. setProtectEnabled flips the
 * flag and repaints, onDraw reads it, and the tint is on from construction until switched off.
 */
package com.norveza.ui.component.setting.brightness;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.norveza.novel.platform.reader.view.IProtectModeView;

/**
 * Eye-protection layer of the reader: a warm, translucent tint drawn over the page while eye
 * protection is on. It never takes touches.
 */
public class ProtectModeView extends View implements IProtectModeView {
    /**
     * Alpha 0x33 is 51 of 255, about 20% opacity, so the page stays readable under the tint.
     */
    private static final int PROTECT_COLOR = Color.argb(0x33, 0xFF, 0xB0, 0x3B);

    /**
     * Starts true, so a new view tints at once.
     */
    private boolean protectEnabled = true;

    public ProtectModeView(Context context) {
        super(context);
        init();
    }

    public ProtectModeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Not clickable, so touch events fall through to the views beneath.
        setClickable(false);
        setFocusable(false);
        // Ensures onDraw runs although the view has no background.
        setWillNotDraw(false);
    }

    public void setProtectEnabled(boolean enabled) {
        // Repaints only on a real change.
        if (protectEnabled != enabled) {
            protectEnabled = enabled;
            invalidate();
        }
    }

    public boolean isProtectEnabled() {
        return protectEnabled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (protectEnabled) {
            canvas.drawColor(PROTECT_COLOR);
        }
    }
}
