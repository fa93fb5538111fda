package background;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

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
    public static GradientDrawable create(int color, int radius) {
        return createBackground(color, radius);
    }

    public static GradientDrawable createRoundRect(int color, int radius) {
        return createBackground(color, radius);
    }

    public static GradientDrawable createDrawable(int color, int radius) {
        return createBackground(color, radius);
    }

    /**
     * An outlined rounded rectangle: filled with {@code fillColor} ({@code pressedFillColor} while
     * pressed; 0 is transparent) and edged with a {@code strokeWidth}-pixel line of {@code strokeColor}.
     */
    public static Drawable createStrokeRoundRect(int fillColor, int pressedFillColor, int strokeColor,
            int strokeWidth, int radius) {
        GradientDrawable normal = createBackground(fillColor, radius);
        normal.setStroke(strokeWidth, strokeColor);
        if (pressedFillColor == fillColor) {
            return normal;
        }
        GradientDrawable pressed = createBackground(pressedFillColor, radius);
        pressed.setStroke(strokeWidth, strokeColor);
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
        drawable.addState(new int[0], normal);
        return drawable;
    }
}
