/*
 * Keeps a mutable alpha value that starts at 1.0, with a fixed maximum of 255.
 */
package com.alrivik.feature.navigation.view;

public class WidgetAlpha {


    private float alpha = 1.0F;

    public int getMaxAlpha() {
        return 255;
    }

    public float getAlpha() {
        return this.alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }
}
