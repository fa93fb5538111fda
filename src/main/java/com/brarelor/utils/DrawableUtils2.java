package com.brarelor.utils;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Rounded outlines (for elevation shadows) and rounded backgrounds with a drawn shadow, used by
 * the editor's panels and input boxes.
 */
public final class DrawableUtils2 {

    private DrawableUtils2() {
    }

    /** Same as {@link OutlineProviderFactory#createOutlineProvider(float, float, int, int)}. */
    public static ViewOutlineProvider createOutlineProvider(float radius, float alpha, int offsetX, int offsetY) {
        return OutlineProviderFactory.createOutlineProvider(radius, alpha, offsetX, offsetY);
    }

    public static ViewOutlineProvider createOutlineProvider(int radius, float alpha, int offsetX, int offsetY) {
        return OutlineProviderFactory.createOutlineProvider(radius, alpha, offsetX, offsetY);
    }

    public static final class OutlineProviderFactory {

        private OutlineProviderFactory() {
        }

        /**
         * A rounded-rect outline over the whole view, moved by (offsetX, offsetY), with the given
         * corner radius and outline alpha (which sets how dark the elevation shadow is).
         */
        public static ViewOutlineProvider createOutlineProvider(final float radius, final float alpha,
                                                                final int offsetX, final int offsetY) {
            return new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    int width = view.getWidth();
                    int height = view.getHeight();
                    outline.setRoundRect(offsetX, offsetY, width + offsetX, height + offsetY, radius);
                    outline.setAlpha(Math.max(0f, Math.min(1f, alpha)));
                }
            };
        }

        public static ViewOutlineProvider createOutlineProvider(int radius, float alpha, int offsetX, int offsetY) {
            return createOutlineProvider((float) radius, alpha, offsetX, offsetY);
        }

        public static ViewOutlineProvider create(int radius, float alpha, int offsetX, int offsetY) {
            return createOutlineProvider((float) radius, alpha, offsetX, offsetY);
        }

        public static ViewOutlineProvider create(float radius, float alpha, int offsetX, int offsetY) {
            return createOutlineProvider(radius, alpha, offsetX, offsetY);
        }

        /**
         * A rounded rect filled with fillColor that casts a shadow of shadowColor with the given
         * blur radius and offset. The rect is inset by the blur radius (plus the offset) so the
         * shadow stays inside the bounds.
         */
        public static Drawable createStrokeDrawable(int fillColor, int shadowColor, float cornerRadius,
                                                    float shadowRadius, float shadowDx, float shadowDy) {
            return new ShadowRoundRectDrawable(fillColor, shadowColor, cornerRadius, shadowRadius, shadowDx, shadowDy);
        }
    }

    private static final class ShadowRoundRectDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF rect = new RectF();
        private final float cornerRadius;
        private final float shadowRadius;
        private final float shadowDx;
        private final float shadowDy;

        ShadowRoundRectDrawable(int fillColor, int shadowColor, float cornerRadius,
                                float shadowRadius, float shadowDx, float shadowDy) {
            this.cornerRadius = cornerRadius;
            this.shadowRadius = shadowRadius;
            this.shadowDx = shadowDx;
            this.shadowDy = shadowDy;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(fillColor);
            if (shadowRadius > 0) {
                paint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
            }
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            rect.set(bounds.left + shadowRadius - Math.min(0f, shadowDx),
                    bounds.top + shadowRadius - Math.min(0f, shadowDy),
                    bounds.right - shadowRadius - Math.max(0f, shadowDx),
                    bounds.bottom - shadowRadius - Math.max(0f, shadowDy));
        }

        @Override
        public void draw(Canvas canvas) {
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
            invalidateSelf();
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
            invalidateSelf();
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
