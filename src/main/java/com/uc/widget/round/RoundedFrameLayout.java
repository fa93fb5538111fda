package com.uc.widget.round;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * A frame whose children are clipped to rounded corners (radii in pixels), with an optional
 * border drawn along the rounded edge. The clipping is that of
 * {@link com.alrivik.ui.widget.rounded.RoundedFrameLayout}, which this extends.
 */
public class RoundedFrameLayout extends com.alrivik.ui.widget.rounded.RoundedFrameLayout {
    private final float[] mRadii = new float[8];
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mBorderPath = new Path();
    private final RectF mBorderRect = new RectF();
    private boolean mBorderEnabled;

    public RoundedFrameLayout(Context context) {
        super(context);
        init();
    }

    public RoundedFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundedFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mBorderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setRadius(int radius) {
        setRadius((float) radius);
    }

    /** Radii of the top left, top right, bottom right and bottom left corners. */
    public void setRadii(int topLeft, int topRight, int bottomRight, int bottomLeft) {
        setRadius(topLeft, topRight, bottomRight, bottomLeft);
    }

    @Override
    public void setRadius(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        mRadii[0] = mRadii[1] = topLeft;
        mRadii[2] = mRadii[3] = topRight;
        mRadii[4] = mRadii[5] = bottomRight;
        mRadii[6] = mRadii[7] = bottomLeft;
        super.setRadius(topLeft, topRight, bottomRight, bottomLeft);
    }

    /** The corner radii as x/y pairs: top left, top right, bottom right, bottom left. */
    public float[] getRadius() {
        return mRadii.clone();
    }

    /** Draws (or stops drawing) a border of the given width (px) and color along the rounded edge. */
    public void setBorder(boolean enabled, float width, int color) {
        mBorderEnabled = enabled;
        mBorderPaint.setStrokeWidth(width);
        mBorderPaint.setColor(color);
        setWillNotDraw(false);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mBorderEnabled && mBorderPaint.getStrokeWidth() > 0) {
            float half = mBorderPaint.getStrokeWidth() / 2f;
            mBorderRect.set(half, half, getWidth() - half, getHeight() - half);
            float[] radii = new float[8];
            for (int i = 0; i < 8; i++) {
                radii[i] = Math.max(0f, mRadii[i] - half);
            }
            mBorderPath.reset();
            mBorderPath.addRoundRect(mBorderRect, radii, Path.Direction.CW);
            canvas.drawPath(mBorderPath, mBorderPaint);
        }
    }
}
