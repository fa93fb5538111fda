/*
 * Draws the fill over the whole bounds, then, only when the outline width is positive, the outline
 * on a rectangle inset by half that width. Both paints and the reused rectangle are set up once in
 * the constructor and read on every draw; setAlpha and setColorFilter change the two paints alike.
 */
package com.alrivik.ui.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A rounded rectangle filled with one color and outlined with another. The outline sits inside
 * the bounds; a width of 0 draws none. The alpha values (0..255) apply to the outline and the
 * fill.
 */
public class BorderRoundDrawable extends Drawable {

    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final float mRadius;
    private final float mStrokeWidth;

    public BorderRoundDrawable(Number radius, int strokeColor, Number strokeWidth, int fillColor) {
        // Each alpha is taken from the top byte of its color, e.g. 0x80FF0000 >>> 24 gives 128.
        this(radius, strokeColor, strokeWidth, fillColor, strokeColor >>> 24, fillColor >>> 24);
    }

    public BorderRoundDrawable(Number radius, int strokeColor, Number strokeWidth, int fillColor,
                               int strokeAlpha, int fillAlpha) {
        // A null radius or width counts as 0, so a null width draws no outline.
        mRadius = radius == null ? 0f : radius.floatValue();
        mStrokeWidth = strokeWidth == null ? 0f : strokeWidth.floatValue();
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setStrokeWidth(mStrokeWidth);
        mStrokePaint.setColor(strokeColor);
        // setColor also sets the alpha from the color, so the explicit alpha must come after it; &
        // 0xFF keeps only the low byte, e.g. 300 becomes 44.
        mStrokePaint.setAlpha(strokeAlpha & 0xFF);
        mFillPaint.setColor(fillColor);
        mFillPaint.setAlpha(fillAlpha & 0xFF);
    }

    @Override
    public void draw(Canvas canvas) {
        // Read from the bounds on every draw because the bounds can change between draws.
        mRect.set(getBounds());
        canvas.drawRoundRect(mRect, mRadius, mRadius, mFillPaint);
        if (mStrokeWidth > 0f) {
            // A stroke is centred on its path, so insetting by half the width puts its outer edge
            // on the bounds; e.g. width 4 and radius 10 give an inset of 2 and a radius of 8,
            // matching the fill's curve.
            float half = mStrokeWidth / 2f;
            mRect.inset(half, half);
            // Keeps the corner radius from going negative when the width is more than twice the
            // radius.
            float r = Math.max(0f, mRadius - half);
            canvas.drawRoundRect(mRect, r, r, mStrokePaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        mFillPaint.setAlpha(alpha);
        mStrokePaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mFillPaint.setColorFilter(colorFilter);
        mStrokePaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
