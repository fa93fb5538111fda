package com.veltatix.engine.bean;

/**
 * The photo frame of a splice (collage) as an edit record: its outer margin, inner padding and
 * corner radius, each kept as a fraction (0..1) of the splice's maximum, so the frame keeps its
 * look when the splice changes size.
 */
public class SplicePhotoFrameRecord {

    private float padding;
    private float margin;
    private float cornerRadius;

    public float getPadding() {
        return padding;
    }

    public void setPadding(float padding) {
        this.padding = padding;
    }

    public float getMargin() {
        return margin;
    }

    public void setMargin(float margin) {
        this.margin = margin;
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }
}
