/*
 * Draws a rounded rectangle filling its bounds, with an optional shadow shape behind it and an
 * optional outline drawn inside the edge. Every value is fixed at construction. The paints change
 * afterwards only through setAlpha() and setColorFilter(). Each draw rebuilds its paths from the
 * current bounds.
 */
package com.alrivik.feature.audio.player.controller.floatpage.imp;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.ui.resource.ResourceUtil;

/**
 * The background of the floating audio ball: a rounded shape (the eight corner radii of
 * {@link Path#addRoundRect(RectF, float[], Path.Direction)}) filled and outlined, optionally with a
 * soft shadow. A negative spread draws the shadow from a shape that much smaller than the bounds.
 */
public class FloatBallShadowDrawable extends Drawable {

    private static final int DEFAULT_SHADOW_COLOR = 0x1F000000;
    private static final float DEFAULT_SHADOW_DY = ResourceUtil.dpToPxF(2f);
    private static final float DEFAULT_SHADOW_BLUR = ResourceUtil.dpToPxF(8f);

    /**
     * Static accessors for the default shadow values, for callers building the shadow
     * constructor's arguments.
     */
    public static int getDEFAULT_SHADOW_COLOR() {
        return DEFAULT_SHADOW_COLOR;
    }

    public static float getDEFAULT_SHADOW_DY() {
        return DEFAULT_SHADOW_DY;
    }

    public static float getDEFAULT_SHADOW_BLUR() {
        return DEFAULT_SHADOW_BLUR;
    }

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float strokeWidth;
    private final float[] radii;
    private final boolean hasShadow;
    private final float shadowSpread;
    private final Path path = new Path();
    private final Path shadowPath = new Path();
    private final RectF rect = new RectF();

    /**
     * No shadow: delegates with hasShadow false, so the shadow values passed along are never used.
     */
    public FloatBallShadowDrawable(int fillColor, int strokeColor, float strokeWidth, float[] radii) {
        this(fillColor, strokeColor, strokeWidth, radii, 0, 0f, 0f, 0f, 0f, false);
    }

    /**
     * The shadow is only drawn when shadowBlur is above 0. A blur of 0 or less gives the same
     * result as the plain constructor.
     */
    public FloatBallShadowDrawable(int fillColor, int strokeColor, float strokeWidth, float[] radii,
                                   int shadowColor, float shadowDx, float shadowDy, float shadowBlur,
                                   float shadowSpread) {
        this(fillColor, strokeColor, strokeWidth, radii, shadowColor, shadowDx, shadowDy, shadowBlur,
                shadowSpread, true);
    }

    private FloatBallShadowDrawable(int fillColor, int strokeColor, float strokeWidth, float[] radii,
                                    int shadowColor, float shadowDx, float shadowDy, float shadowBlur,
                                    float shadowSpread, boolean hasShadow) {
        this.strokeWidth = strokeWidth;
        // addRoundRect() takes eight values, one x/y radius pair per corner. Any other length, or
        // null, gives square corners. The array is cloned, so the caller's later edits do not
        // reshape the drawable.
        this.radii = radii != null && radii.length == 8 ? radii.clone() : new float[8];
        this.hasShadow = hasShadow && shadowBlur > 0;
        this.shadowSpread = shadowSpread;
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(fillColor);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setColor(strokeColor);
        shadowPaint.setStyle(Paint.Style.FILL);
        // The shadow shape is painted in the fill colour, and setShadowLayer() adds the blurred
        // copy offset by dx, dy in shadowColor.
        shadowPaint.setColor(fillColor);
        if (this.hasShadow) {
            shadowPaint.setShadowLayer(shadowBlur, shadowDx, shadowDy, shadowColor);
        }
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // Empty bounds draw nothing.
        if (getBounds().isEmpty()) {
            return;
        }
        rect.set(getBounds());
        if (hasShadow) {
            RectF shadowRect = new RectF(rect);
            // A negative inset grows the rectangle by the spread on every side. Example: 100x40
            // bounds with spread 2 give a 104x44 shape; spread -4 gives 92x32.
            shadowRect.inset(-shadowSpread, -shadowSpread);
            shadowPath.reset();
            shadowPath.addRoundRect(shadowRect, radii, Path.Direction.CW);
            // Drawn first, so the fill covers the shadow shape wherever they overlap.
            canvas.drawPath(shadowPath, shadowPaint);
        }
        path.reset();
        path.addRoundRect(rect, radii, Path.Direction.CW);
        canvas.drawPath(path, fillPaint);
        if (strokeWidth > 0) {
            float half = strokeWidth / 2f;
            RectF strokeRect = new RectF(rect);
            // A stroke is centred on its path, so insetting by half the width keeps the outline
            // inside the bounds. Example: strokeWidth 2 insets by 1 and covers the outer 2 px. The
            // same radii are reused for the smaller rectangle.
            strokeRect.inset(half, half);
            Path strokePath = new Path();
            strokePath.addRoundRect(strokeRect, radii, Path.Direction.CW);
            canvas.drawPath(strokePath, strokePaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // setAlpha() on a Paint replaces the alpha of its colour, so any alpha in the constructor
        // colours is overwritten for all three paints.
        fillPaint.setAlpha(alpha);
        strokePaint.setAlpha(alpha);
        shadowPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        fillPaint.setColorFilter(colorFilter);
        strokePaint.setColorFilter(colorFilter);
        shadowPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Always reported as translucent, whatever colours were given.
        return PixelFormat.TRANSLUCENT;
    }
}
