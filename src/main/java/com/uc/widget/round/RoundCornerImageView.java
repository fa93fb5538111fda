/*
 * Clips the image view's drawing to a rounded rectangle the size of the view, using the radii
 * given to setCornerRadius; with both radii at zero or below it draws without clipping.
 */
package com.uc.widget.round;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** An image view clipped to a rectangle with rounded corners of one radius (x and y, in px). */
public class RoundCornerImageView extends AppCompatImageView {
    /**
     * Reused on every draw so onDraw allocates nothing.
     */
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();
    private float mRadiusX;
    private float mRadiusY;

    public RoundCornerImageView(Context context) {
        super(context);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCornerRadius(float radiusX, float radiusY) {
        mRadiusX = radiusX;
        mRadiusY = radiusY;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Both radii at 0 (the default) or negative: the clip is skipped entirely.
        if (mRadiusX <= 0 && mRadiusY <= 0) {
            super.onDraw(canvas);
            return;
        }
        mRect.set(0, 0, getWidth(), getHeight());
        mPath.reset();
        mPath.addRoundRect(mRect, mRadiusX, mRadiusY, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(mPath);
        super.onDraw(canvas);
        // Restores the canvas saved above so the clip does not carry into later drawing on the
        // same canvas.
        canvas.restoreToCount(save);
    }
}
