/*
 * Describes rounded corners either by one radius or by four per-corner values, plus a drawable
 * background resource. Radius and background start at -1, and the corner array stays null until
 * setCorners is called.
 */
package app.reader.layout;

import androidx.annotation.DrawableRes;

public class RoundedCornerStyle {
    /**
     * 统一的圆角度
     */
    private float radius = -1;
    /**
     * 圆角背景
     */
    private int backgroundRes = -1;
    /**
     * 为4个圆角单独设置的圆角度
     */
    float[] corners = null;

    public RoundedCornerStyle() {

    }

    public int getBackgroundRes() {
        return backgroundRes;
    }

    public float[] getCorners() {
        return corners;
    }

    public float getRadius() {
        return radius;
    }

    public void setBackgroundRes(@DrawableRes int backgroundRes) {
        this.backgroundRes = backgroundRes;
    }

    public void setCorners(float cornerTopLeft, float cornerTopRight, float cornerBottomLeft, float cornerBottomRight) {
        // The array is built once and reused, filled top-left, top-right, bottom-left,
        // bottom-right; getCorners returns this same array.
        if (corners == null) {
            corners = new float[4];
        }
        corners[0] = cornerTopLeft;
        corners[1] = cornerTopRight;
        corners[2] = cornerBottomLeft;
        corners[3] = cornerBottomRight;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }
}
