package com.alrivik.ui.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

/**
 * A rectangle with rounded corners, filled with one color. The corner radii run clockwise from
 * the top left. The three-value form draws only the outline; the four-value form draws a filled
 * shape with an optional outline on top.
 */
public class RoundRectDrawable extends ShapeDrawable {

    private final Paint mStrokePaint;

    /** Same radius on all four corners. */
    public RoundRectDrawable(Number radius, int color) {
        this(radii(radius, radius, radius, radius), color);
    }

    public RoundRectDrawable(Number topLeft, Number topRight, Number bottomRight, Number bottomLeft, int color) {
        this(radii(topLeft, topRight, bottomRight, bottomLeft), color);
    }

    /** Radii as eight values (x and y for each corner) or as four values, one per corner. */
    public RoundRectDrawable(float[] radii, int color) {
        super(new RoundRectShape(expand(radii), null, null));
        getPaint().setAntiAlias(true);
        getPaint().setColor(color);
        mStrokePaint = null;
    }

    /** Only the outline: {@code strokeWidth} pixels wide, in {@code color}. */
    public RoundRectDrawable(Number radius, int color, Number strokeWidth) {
        super(new RoundRectShape(radii(radius, radius, radius, radius), null, null));
        Paint p = getPaint();
        p.setAntiAlias(true);
        p.setColor(color);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(strokeWidth == null ? 0f : strokeWidth.floatValue());
        mStrokePaint = null;
    }

    /** Filled with {@code color} and outlined with {@code strokeColor} when the width is above 0. */
    public RoundRectDrawable(Number radius, int color, Number strokeWidth, int strokeColor) {
        super(new RoundRectShape(radii(radius, radius, radius, radius), null, null));
        getPaint().setAntiAlias(true);
        getPaint().setColor(color);
        float width = strokeWidth == null ? 0f : strokeWidth.floatValue();
        if (width > 0f) {
            mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mStrokePaint.setStyle(Paint.Style.STROKE);
            mStrokePaint.setStrokeWidth(width);
            mStrokePaint.setColor(strokeColor);
        } else {
            mStrokePaint = null;
        }
    }

    public void setColor(int color) {
        getPaint().setColor(color);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (mStrokePaint != null && getShape() != null) {
            int save = canvas.save();
            canvas.translate(getBounds().left, getBounds().top);
            getShape().draw(canvas, mStrokePaint);
            canvas.restoreToCount(save);
        }
    }

    private static float[] radii(Number tl, Number tr, Number br, Number bl) {
        float a = tl == null ? 0f : tl.floatValue();
        float b = tr == null ? 0f : tr.floatValue();
        float c = br == null ? 0f : br.floatValue();
        float d = bl == null ? 0f : bl.floatValue();
        return new float[]{a, a, b, b, c, c, d, d};
    }

    private static float[] expand(float[] radii) {
        if (radii == null) {
            return new float[8];
        }
        if (radii.length >= 8) {
            return radii;
        }
        float[] out = new float[8];
        for (int i = 0; i < 4; i++) {
            float r = i < radii.length ? radii[i] : 0f;
            out[2 * i] = r;
            out[2 * i + 1] = r;
        }
        return out;
    }
}
