package com.uc.framework.resources;

/** The framework's gradient drawable, with short setters for the fill color and corner radius. */
public class GradientDrawable extends android.graphics.drawable.GradientDrawable {

    public GradientDrawable() {
        super();
    }

    public GradientDrawable(Orientation orientation, int[] colors) {
        super(orientation, colors);
    }

    /** Sets the fill color. */
    public void b(int color) {
        setColor(color);
    }

    /** Sets the corner radius in pixels. */
    public void d(float radius) {
        setCornerRadius(radius);
    }
}
