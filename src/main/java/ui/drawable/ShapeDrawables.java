/*
 * Builds GradientDrawable backgrounds in four forms: solid rounded rectangles, stroked ones,
 * gradients and stroked gradients. Each factory creates a ShapeBuilder, which wraps one new
 * GradientDrawable, applies setters to it in place and returns that same drawable from build.
 * Corner radii arrive in dp either as one uniform value or as four per-corner values, which are
 * converted to pixels and doubled into the eight-entry x/y array GradientDrawable expects.
 */
package ui.drawable;

import android.graphics.drawable.GradientDrawable;

import androidx.annotation.ColorInt;

import com.alrivik.ui.resource.ResourceUtil;

import util.DimenUtil;

public final class ShapeDrawables {

    /**
     * A single radius goes through setCornerRadius, which converts dp itself; any other length is
     * read as four corners, so an empty array or a length of 2 or 3 throws
     * ArrayIndexOutOfBoundsException, and entries past the fourth are ignored.
     */
    public static GradientDrawable createRoundRect(int bgColor, float... cornerRadii) {
        ShapeBuilder builder = new ShapeBuilder();
        if (cornerRadii.length == 1) {
            // bgColor is one colour, so setColors takes its solid setColor branch.
            builder.setColors(bgColor);
            builder.setCornerRadius(cornerRadii[0]);
            return builder.build();
        }
        // Each corner becomes an x/y pair in the order top-left, top-right, bottom-right,
        // bottom-left; for example {4, 0, 0, 4} dp at a density of two pixels per dp gives
        // {8,8,0,0,0,0,8,8} px, rounding only the left side.
        float r0 = ResourceUtil.dpToPx(cornerRadii[0]);
        float r1 = ResourceUtil.dpToPx(cornerRadii[1]);
        float r2 = ResourceUtil.dpToPx(cornerRadii[2]);
        float r3 = ResourceUtil.dpToPx(cornerRadii[3]);
        builder.setColors(bgColor);
        builder.setCornerRadii(r0, r0, r1, r1, r2, r2, r3, r3);
        return builder.build();
    }

    /**
     * Like createRoundRect but with an outline: strokeWidth is in dp and is converted to whole
     * pixels, while strokeColor is passed as given.
     */
    public static GradientDrawable createStrokedRoundRect(int bgColor, int strokeColor, float strokeWidth, float... cornerRadii) {
        ShapeBuilder builder = new ShapeBuilder();
        if (cornerRadii.length == 1) {
            builder.setColors(bgColor);
            builder.setStroke(DimenUtil.dpToPxInt(strokeWidth), strokeColor);
            builder.setCornerRadius(cornerRadii[0]);
            return builder.build();
        }
        float r0 = ResourceUtil.dpToPx(cornerRadii[0]);
        float r1 = ResourceUtil.dpToPx(cornerRadii[1]);
        float r2 = ResourceUtil.dpToPx(cornerRadii[2]);
        float r3 = ResourceUtil.dpToPx(cornerRadii[3]);
        builder.setColors(bgColor);
        builder.setStroke(DimenUtil.dpToPxInt(strokeWidth), strokeColor);
        builder.setCornerRadii(r0, r0, r1, r1, r2, r2, r3, r3);
        return builder.build();
    }

    /**
     * cornerRadii must not be null; lengths 1 and 4 are applied, and any other length, including
     * empty, leaves square corners. One colour in colors gives a solid fill, two or more a
     * gradient along orientation.
     */
    public static GradientDrawable createGradient(GradientDrawable.Orientation orientation,
                                                  float[] cornerRadii, @ColorInt int... colors) {
        ShapeBuilder builder = new ShapeBuilder();
        if (cornerRadii.length == 1) {
            builder.setColors(colors);
            builder.setCornerRadius(cornerRadii[0]);
            builder.setOrientation(orientation);
            return builder.build();
        }

        if (cornerRadii.length == 4) {
            float r0 = ResourceUtil.dpToPx(cornerRadii[0]);
            float r1 = ResourceUtil.dpToPx(cornerRadii[1]);
            float r2 = ResourceUtil.dpToPx(cornerRadii[2]);
            float r3 = ResourceUtil.dpToPx(cornerRadii[3]);

            builder.setColors(colors);
            builder.setOrientation(orientation);
            builder.setCornerRadii(r0, r0, r1, r1, r2, r2, r3, r3);
            return builder.build();
        }

        // Fallback for radius arrays whose length is neither 1 nor 4.
        builder.setColors(colors);
        builder.setOrientation(orientation);
        return builder.build();
    }

    /**
     * strokeDp supplies the stroke width in dp, and strokeWidth is passed to setStroke as the
     * stroke colour.
     */
    public static GradientDrawable createGradientStroke(GradientDrawable.Orientation orientation,
                                                        int strokeWidth, float strokeDp, float[] cornerRadii, @ColorInt int... colors) {
        ShapeBuilder builder = new ShapeBuilder();
        // Converted up front because both the 1 and 4 radius branches need it.
        int strokePixel = DimenUtil.dpToPxInt(strokeDp);
        if (cornerRadii.length == 1) {
            builder.setColors(colors);
            builder.setStroke(strokePixel, strokeWidth);
            builder.setCornerRadius(cornerRadii[0]);
            builder.setOrientation(orientation);
            return builder.build();
        }

        if (cornerRadii.length == 4) {
            float r0 = ResourceUtil.dpToPx(cornerRadii[0]);
            float r1 = ResourceUtil.dpToPx(cornerRadii[1]);
            float r2 = ResourceUtil.dpToPx(cornerRadii[2]);
            float r3 = ResourceUtil.dpToPx(cornerRadii[3]);

            builder.setColors(colors);
            builder.setStroke(strokePixel, strokeWidth);
            builder.setOrientation(orientation);
            builder.setCornerRadii(r0, r0, r1, r1, r2, r2, r3, r3);
            return builder.build();
        }

        // This fallback applies no stroke, so a radius array of any other length yields an
        // unoutlined gradient.
        builder.setColors(colors);
        builder.setOrientation(orientation);
        return builder.build();
    }

    /**
     * Each builder owns one drawable and build returns that instance, so setters called after
     * build still change the returned drawable.
     */
    public static class ShapeBuilder {

        private GradientDrawable drawable;

        public ShapeBuilder() {
            drawable = new GradientDrawable();
        }

        public GradientDrawable build() {
            return drawable;
        }

        /**
         * One colour uses setColor for a solid fill; several use setColors, which GradientDrawable
         * draws as a gradient.
         */
        public ShapeBuilder setColors(int... colors) {
            if (colors.length == 1) {
                drawable.setColor(colors[0]);
            } else {
                drawable.setColors(colors);
            }
            return this;
        }

        /**
         * Values are used as pixels with no dp conversion, unlike setCornerRadius;
         * GradientDrawable expects eight of them, two per corner.
         */
        public ShapeBuilder setCornerRadii(float... cornerRadii) {
            drawable.setCornerRadii(cornerRadii);
            return this;
        }

        /**
         * Converts dp to pixels here, which is why the one-radius branches in the factories pass
         * raw dp.
         */
        public ShapeBuilder setCornerRadius(float cornerRadius) {
            drawable.setCornerRadius(ResourceUtil.dpToPx(cornerRadius));
            return this;
        }

        public ShapeBuilder setOrientation(GradientDrawable.Orientation orientation) {
            drawable.setOrientation(orientation);
            return this;
        }

        /**
         * Width is in pixels, so callers convert from dp before calling.
         */
        public ShapeBuilder setStroke(int stroke, int color) {
            drawable.setStroke(stroke, color);
            return this;
        }

        /**
         * Width, dash width and dash gap are passed to GradientDrawable without any dp conversion.
         */
        public ShapeBuilder setDashStroke(int stroke, int color, int strokeDashWidth, int strokeDashGap) {
            drawable.setStroke(stroke, color, strokeDashWidth, strokeDashGap);
            return this;
        }
    }
}
