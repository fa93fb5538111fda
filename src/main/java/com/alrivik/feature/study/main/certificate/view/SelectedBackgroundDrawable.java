/*
 * Draws a selected item's background: draw() fills the whole bounds with the fill paint, then
 * strokes a rounded rectangle inset by half the stroke width on top. Alpha and color filter
 * changes go to both paints and ask for a redraw.
 */
package com.alrivik.feature.study.main.certificate.view;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * The background of a selected size item: the item's black background with a rounded accent
 * border drawn inside its edges.
 */
public class SelectedBackgroundDrawable extends Drawable {

    private static final int BACKGROUND_COLOR = Color.BLACK;
    private static final int BORDER_COLOR = Color.parseColor("#535EFF");

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused by each draw() call, so drawing allocates no rectangle.
     */
    private final RectF rect = new RectF();
    private final float radius;

    public SelectedBackgroundDrawable() {
        float density = Resources.getSystem().getDisplayMetrics().density;
        // Radius and stroke width are dp values scaled by the system display density; at density 2
        // the radius is 16 px and the stroke 4 px.
        radius = 8 * density;
        fillPaint.setColor(BACKGROUND_COLOR);
        fillPaint.setStyle(Paint.Style.FILL);
        borderPaint.setColor(BORDER_COLOR);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        canvas.drawRect(bounds, fillPaint);
        // A stroke is centered on its path, so insetting by half its width keeps the border inside
        // the bounds; a 4 px stroke shrinks each side by 2 px.
        float inset = borderPaint.getStrokeWidth() / 2;
        rect.set(bounds.left + inset, bounds.top + inset, bounds.right - inset, bounds.bottom - inset);
        canvas.drawRoundRect(rect, radius, radius, borderPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        fillPaint.setAlpha(alpha);
        borderPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        fillPaint.setColorFilter(colorFilter);
        borderPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // TRANSLUCENT holds whatever alpha setAlpha gives both paints.
        return PixelFormat.TRANSLUCENT;
    }
}
