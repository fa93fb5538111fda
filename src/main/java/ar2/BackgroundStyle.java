package ar2;

import android.graphics.RectF;

/**
 * How a rounded background is drawn and where: its bounds, stroke colour, border width and
 * corner radius. Other views read it to draw a matching outline.
 */
public class BackgroundStyle {

    private final RectF bounds = new RectF();
    private int strokeColor;
    private float borderWidth;
    private int cornerRadius;
    private int color;

    /** The bounds, to be set in place. */
    public RectF boundsRef() {
        return bounds;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public float getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    /** The corner radius, as a float for drawing. */
    public float getRadius() {
        return cornerRadius;
    }

    /** The fill colour. */
    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
