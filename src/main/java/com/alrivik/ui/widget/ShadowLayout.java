/*
 * Paints a rounded rectangle with a drop shadow behind its children. The shadow is a shadow layer
 * on the fill paint, so each setter that touches color, blur, offset or style rebuilds that layer
 * through updateShadow. The shadow size becomes equal padding on all sides, and onDraw insets the
 * rectangle by that same size, which leaves room for the blur and keeps the children inside the
 * fill.
 */
package com.alrivik.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A frame that paints a rounded, filled background with a soft shadow around it. The children sit
 * inside the shadow margin ({@link #setShadowSize}); the shadow can be moved down with
 * {@link #setShadowOffset}. Sizes are pixels.
 */
public class ShadowLayout extends FrameLayout {

    public static final int STYLE_ALL = 0;
    public static final int STYLE_BOTTOM = 1;

    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final Path mPath = new Path();
    private final float[] mRadii = new float[8];
    private float mShadowRadius;
    private float mShadowOffset;
    private int mShadowSize;
    private int mShadowColor = 0x1A000000;
    private int mShadowStyle = STYLE_ALL;

    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A FrameLayout skips onDraw unless this is cleared, and the rounded fill would not be
        // painted.
        setWillNotDraw(false);
        // Draws in software so the paint's shadow layer appears on the path.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        mFillPaint.setColor(Color.WHITE);
        // Default blur is 8 dp rounded to pixels, for example 16 at density 2.
        setShadowRadius(Math.round(8 * getResources().getDisplayMetrics().density));
    }

    private static float floatOf(Number n) {
        return n == null ? 0f : n.floatValue();
    }

    public void setCornerRadius(Number radius) {
        float r = floatOf(radius);
        setCornerRadii(r, r, r, r);
    }

    /** Radii of the top left, top right, bottom right and bottom left corners. */
    public void setCornerRadii(Number topLeft, Number topRight, Number bottomRight, Number bottomLeft) {
        // Each corner takes an x and a y radius, clockwise from the top left, in the layout
        // Path.addRoundRect expects.
        mRadii[0] = mRadii[1] = floatOf(topLeft);
        mRadii[2] = mRadii[3] = floatOf(topRight);
        mRadii[4] = mRadii[5] = floatOf(bottomRight);
        mRadii[6] = mRadii[7] = floatOf(bottomLeft);
        invalidate();
    }

    public void setShadowColor(int color) {
        mShadowColor = color;
        updateShadow();
    }

    /** Blur radius of the shadow. */
    public void setShadowRadius(Number radius) {
        mShadowRadius = floatOf(radius);
        updateShadow();
    }

    public void setShadowElevation(Number elevation) {
        setShadowRadius(elevation);
    }

    public void setShadowOffset(Number offset) {
        mShadowOffset = floatOf(offset);
        updateShadow();
    }

    /** Margin kept free around the children for the shadow. */
    public void setShadowSize(Number size) {
        // Rounded to whole pixels, so 10.6 becomes 11. The padding keeps the children inside the
        // painted rectangle.
        mShadowSize = Math.round(floatOf(size));
        setPadding(mShadowSize, mShadowSize, mShadowSize, mShadowSize);
        invalidate();
    }

    /** {@link #STYLE_ALL} casts the shadow on every side, {@link #STYLE_BOTTOM} only below. */
    public void setShadowStyle(int style) {
        mShadowStyle = style;
        updateShadow();
    }

    /**
     * Fill color of the rounded rectangle; the five setters below all route here.
     */
    public void setBgColor(int color) {
        mFillPaint.setColor(color);
        invalidate();
    }

    public void setContentColor(int color) {
        setBgColor(color);
    }

    public void setFillColor(int color) {
        setBgColor(color);
    }

    public void setLayoutBackground(int color) {
        setBgColor(color);
    }

    public void setLayoutBackgroundColor(int color) {
        setBgColor(color);
    }

    public void setShadowBgColor(int color) {
        setBgColor(color);
    }

    private void updateShadow() {
        // The bottom style pushes the shadow down by at least half the blur: radius 16 with offset
        // 0 gives 8. The all-sides style uses the offset as given.
        float dy = mShadowStyle == STYLE_BOTTOM ? Math.max(mShadowOffset, mShadowRadius / 2f) : mShadowOffset;
        mShadowPaint.setColor(mShadowColor);
        // A zero radius would clear the shadow layer, so a tiny minimum keeps one set.
        mFillPaint.setShadowLayer(Math.max(0.01f, mShadowRadius), 0f, dy, mShadowColor);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The rectangle is inset by the shadow size on every side: a 200×100 view with size 10
        // gives 10,10 to 190,90.
        mRect.set(mShadowSize, mShadowSize, getWidth() - mShadowSize, getHeight() - mShadowSize);
        mPath.reset();
        mPath.addRoundRect(mRect, mRadii, Path.Direction.CW);
        canvas.drawPath(mPath, mFillPaint);
        super.onDraw(canvas);
    }
}
