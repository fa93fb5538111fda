/*
 * Clips the whole view, background included, to a rounded rectangle whose radii come from a; with
 * both radii at zero it draws as a plain image view.
 */
package com.uc.miniprogram.game.gameloading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.ImageView;

/** An image view whose content and background are clipped to a rounded rectangle. */
public class RoundImageView extends ImageView {
    private final Path mClipPath = new Path();
    private final RectF mRect = new RectF();
    private float mRadiusX;
    private float mRadiusY;

    public RoundImageView(Context context) {
        super(context);
    }

    /** Sets the corner radii in pixels. */
    public void a(int radiusX, int radiusY) {
        // Negative radii are raised to 0; invalidate redraws with the new corners.
        mRadiusX = Math.max(0, radiusX);
        mRadiusY = Math.max(0, radiusY);
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        if (mRadiusX <= 0 && mRadiusY <= 0) {
            super.draw(canvas);
            return;
        }
        // The path is rebuilt on each draw from the current size, so it follows any resize.
        mRect.set(0, 0, getWidth(), getHeight());
        mClipPath.reset();
        mClipPath.addRoundRect(mRect, mRadiusX, mRadiusY, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(mClipPath);
        super.draw(canvas);
        canvas.restoreToCount(save);
    }
}
