/*
 * Clips an ImageView's normal drawing to a rounded rectangle or an oval, rebuilt from the current
 * size on every onDraw. When a border width is set, it then strokes a border over that edge. The
 * radius, oval and border setters only store their values and invalidate.
 */
package com.alrivik.ui.widget.roundedimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view with rounded corners and an optional border. The content is clipped to a rounded
 * rectangle (or an oval); the border is drawn along its edge.
 */
public class RoundedImageView extends ImageView {

    /**
     * Each corner takes two values, the x and y radius, clockwise from the top left as
     * addRoundRect takes them.
     */
    private final float[] mRadii = new float[8];
    private final Path mClipPath = new Path();
    private final RectF mRect = new RectF();
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * A width of zero or less means no border is drawn.
     */
    private float mBorderWidth;
    private boolean mOval;

    public RoundedImageView(Context context) {
        super(context);
        init();
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mBorderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setCornerRadius(float radius) {
        setCornerRadius(radius, radius, radius, radius);
    }

    /** Radii of the top left, top right, bottom left and bottom right corners, in pixels. */
    public void setCornerRadius(float topLeft, float topRight, float bottomLeft, float bottomRight) {
        mRadii[0] = mRadii[1] = topLeft;
        mRadii[2] = mRadii[3] = topRight;
        mRadii[4] = mRadii[5] = bottomRight;
        mRadii[6] = mRadii[7] = bottomLeft;
        invalidate();
    }

    public float getCornerRadius() {
        // Returns only the top-left x radius.
        return mRadii[0];
    }

    public void setOval(boolean oval) {
        mOval = oval;
        invalidate();
    }

    public boolean isOval() {
        return mOval;
    }

    public void setBorderWidth(float width) {
        mBorderWidth = width;
        mBorderPaint.setStrokeWidth(width);
        invalidate();
    }

    public void setBorderColor(int color) {
        mBorderPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mRect.set(0, 0, getWidth(), getHeight());
        mClipPath.reset();
        if (mOval) {
            mClipPath.addOval(mRect, Path.Direction.CW);
        } else {
            mClipPath.addRoundRect(mRect, mRadii, Path.Direction.CW);
        }
        // Saving and restoring limits the clip to the image, so the border drawn below is not
        // clipped.
        int save = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
        if (mBorderWidth > 0f) {
            // The stroke is centred on its path, so insetting by half its width keeps it inside
            // the view: a 4 px border is inset by 2 px.
            float inset = mBorderWidth / 2f;
            mRect.inset(inset, inset);
            if (mOval) {
                canvas.drawOval(mRect, mBorderPaint);
            } else {
                Path border = new Path();
                float[] radii = new float[8];
                for (int i = 0; i < 8; i++) {
                    // The radii shrink by the same inset so the border follows the clipped edge,
                    // never going below 0: a 10 px corner with a 4 px border gets 8.
                    radii[i] = Math.max(0f, mRadii[i] - inset);
                }
                border.addRoundRect(mRect, radii, Path.Direction.CW);
                canvas.drawPath(border, mBorderPaint);
            }
        }
    }
}
