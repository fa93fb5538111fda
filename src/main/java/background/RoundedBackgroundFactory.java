package background;

import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;

/** Rounded-rectangle backgrounds with radii given in dp. */
public final class RoundedBackgroundFactory {

    private RoundedBackgroundFactory() {
    }

    private static float dp(float value) {
        return value * Resources.getSystem().getDisplayMetrics().density;
    }

    /** Filled with the colour, corners rounded by the radius in dp. */
    public static GradientDrawable create(int color, float radiusDp) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        drawable.setCornerRadius(dp(radiusDp));
        return drawable;
    }

    /**
     * A left-to-right gradient between the two colours at the given opacity (0 to 1), corners
     * rounded by the radius in dp.
     */
    public static GradientDrawable createGradientDrawable(int startColor, int endColor, float alpha, float radiusDp) {
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{startColor, endColor});
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(dp(radiusDp));
        drawable.setAlpha(Math.round(Math.max(0f, Math.min(1f, alpha)) * 255));
        return drawable;
    }

    /** Filled with the colour, each corner rounded by its own radius in dp. */
    public static GradientDrawable create(int color, float topLeftDp, float topRightDp, float bottomRightDp, float bottomLeftDp) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        drawable.setCornerRadii(radii(topLeftDp, topRightDp, bottomRightDp, bottomLeftDp));
        return drawable;
    }

    public static GradientDrawable createSolid(int color, float radiusDp) {
        return create(color, radiusDp);
    }

    public static GradientDrawable roundRect(int color, float radiusDp) {
        return create(color, radiusDp);
    }

    public static GradientDrawable createRadiusDpShapeDrawable(int color, float radiusDp) {
        return create(color, radiusDp);
    }

    public static GradientDrawable createRadiusDpShapeDrawable(int color, float topLeftDp, float topRightDp, float bottomRightDp, float bottomLeftDp) {
        return create(color, topLeftDp, topRightDp, bottomRightDp, bottomLeftDp);
    }

    public static GradientDrawable createRoundedDrawable(int color, float topLeftDp, float topRightDp, float bottomRightDp, float bottomLeftDp) {
        return create(color, topLeftDp, topRightDp, bottomRightDp, bottomLeftDp);
    }

    public static GradientDrawable roundRectWithCorners(int color, float topLeftDp, float topRightDp, float bottomRightDp, float bottomLeftDp) {
        return create(color, topLeftDp, topRightDp, bottomRightDp, bottomLeftDp);
    }

    /** Filled with the colour and outlined by a stroke of the width in dp, corners rounded by the radius in dp. */
    public static GradientDrawable createStroke(int fillColor, int strokeColor, float strokeWidthDp, float radiusDp) {
        GradientDrawable drawable = create(fillColor, radiusDp);
        drawable.setStroke(Math.round(dp(strokeWidthDp)), strokeColor);
        return drawable;
    }

    /**
     * A gradient between the two colours in the orientation, outlined by a stroke of the width in
     * dp; the radii (dp) are one for all corners or four (top-left, top-right, bottom-right,
     * bottom-left).
     */
    public static GradientDrawable createGradient(GradientDrawable.Orientation orientation, int strokeColor, float strokeWidthDp,
                                                  float[] radiiDp, int startColor, int endColor) {
        GradientDrawable drawable = new GradientDrawable(orientation, new int[]{startColor, endColor});
        drawable.setShape(GradientDrawable.RECTANGLE);
        if (radiiDp != null && radiiDp.length >= 4) {
            drawable.setCornerRadii(radii(radiiDp[0], radiiDp[1], radiiDp[2], radiiDp[3]));
        } else if (radiiDp != null && radiiDp.length > 0) {
            drawable.setCornerRadius(dp(radiiDp[0]));
        }
        drawable.setStroke(Math.round(dp(strokeWidthDp)), strokeColor);
        return drawable;
    }

    private static float[] radii(float topLeftDp, float topRightDp, float bottomRightDp, float bottomLeftDp) {
        float tl = dp(topLeftDp);
        float tr = dp(topRightDp);
        float br = dp(bottomRightDp);
        float bl = dp(bottomLeftDp);
        return new float[]{tl, tl, tr, tr, br, br, bl, bl};
    }

    /** Builds a rounded rectangle step by step: radius in dp, fill colour, an optionally dashed stroke in pixels. */
    public static final class ShapeBuilder {
        private float radiusDp;
        private int fillColor;
        private int strokeWidth;
        private int strokeColor;
        private float dashWidth;
        private float dashGap;

        public ShapeBuilder setRadius(float radiusDp) {
            this.radiusDp = radiusDp;
            return this;
        }

        public ShapeBuilder setFillColor(int color) {
            this.fillColor = color;
            return this;
        }

        public ShapeBuilder setStroke(int widthPx, int color, float dashWidthPx, float dashGapPx) {
            this.strokeWidth = widthPx;
            this.strokeColor = color;
            this.dashWidth = dashWidthPx;
            this.dashGap = dashGapPx;
            return this;
        }

        public GradientDrawable build() {
            GradientDrawable drawable = create(fillColor, radiusDp);
            if (strokeWidth > 0) {
                drawable.setStroke(strokeWidth, strokeColor, dashWidth, dashGap);
            }
            return drawable;
        }
    }
}
