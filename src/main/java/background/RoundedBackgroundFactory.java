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
}
