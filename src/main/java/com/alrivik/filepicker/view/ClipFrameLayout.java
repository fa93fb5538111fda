package com.alrivik.filepicker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

/**
 * A frame that draws its children only inside its own bounds, so a child slid out of it (for
 * example a panel moved up above it) is cut off instead of drawn over the views around.
 */
public class ClipFrameLayout extends FrameLayout {

    public ClipFrameLayout(@NonNull Context context) {
        super(context);
        setClipChildren(true);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int save = canvas.save();
        canvas.clipRect(0, 0, getWidth(), getHeight());
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }
}
