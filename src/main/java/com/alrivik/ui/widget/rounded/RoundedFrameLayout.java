package com.alrivik.ui.widget.rounded;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A frame whose children are clipped to a rectangle with rounded corners (radii in pixels). */
public class RoundedFrameLayout extends FrameLayout {

    private final float[] mRadii = new float[8];
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();
    private boolean mRadiusEnabled = true;

    public RoundedFrameLayout(Context context) {
        super(context);
    }

    public RoundedFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRadius(float radius) {
        setRadius(radius, radius, radius, radius);
    }

    /** Radii of the top left, top right, bottom right and bottom left corners. */
    public void setRadius(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        mRadii[0] = mRadii[1] = topLeft;
        mRadii[2] = mRadii[3] = topRight;
        mRadii[4] = mRadii[5] = bottomRight;
        mRadii[6] = mRadii[7] = bottomLeft;
        invalidate();
    }

    /** Turns the rounded clipping on or off; it is on by default. */
    public void setRadiusEnable(boolean enable) {
        mRadiusEnabled = enable;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (!mRadiusEnabled) {
            super.dispatchDraw(canvas);
            return;
        }
        mRect.set(0, 0, getWidth(), getHeight());
        mPath.reset();
        mPath.addRoundRect(mRect, mRadii, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(mPath);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }
}
