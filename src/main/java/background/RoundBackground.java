package background;

import android.graphics.drawable.GradientDrawable;

/** A solid rounded-rectangle background. */
public final class RoundBackground {

    private RoundBackground() {
    }

    /** Filled with the colour, corners rounded by the radius in pixels. */
    public static GradientDrawable createBackground(int color, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }
}
