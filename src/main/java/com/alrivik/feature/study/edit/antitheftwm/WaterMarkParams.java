/*
 * Mutable value holder for one watermark setting: text, size, opacity and X/Y offset, compared by
 * value across all six fields.
 */
package com.alrivik.feature.study.edit.antitheftwm;

import androidx.annotation.IntRange;

import java.util.Arrays;

public class WaterMarkParams {

    private String text;

    private int width;
    /**
     * The annotation is a lint hint for the range 0 to 100; setOpacity stores any int as given.
     */
    @IntRange(from = 0, to = 100)
    private int opacity;
    private int height;
    private int offsetX;
    private int offsetY;

    /**
     * Null-safe equality: two nulls are equal, and a null never equals a non-null.
     */
    public static boolean objectEquals(Object a, Object b) {
        return (a == b) || (a != null && a.equals(b));
    }

    /**
     * Decimal string of hashCode. Equal params give equal ids, though different params can share
     * one.
     */
    public String toIdString() {
        return hashCode() + "";
    }

    public String getText() {
        return text;
    }

    public int getWidth() {
        return width;
    }

    public int getOpacity() {
        return opacity;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    /**
     * Compares all six fields, matching hashCode. A change made through any setter therefore
     * changes both results.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof WaterMarkParams)) return false;
        WaterMarkParams that = (WaterMarkParams) o;
        return width == that.width
                && opacity == that.opacity
                && height == that.height
                && offsetX == that.offsetX
                && offsetY == that.offsetY
                && objectEquals(text, that.text);
    }

    public int getHeight() {
        return height;
    }

    @Override
    public int hashCode() {
        // Boxes the fields into an array in the same set that equals compares; a null text hashes
        // as 0.
        return Arrays.hashCode(new Object[]{text, width, opacity, height, offsetX, offsetY});
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setOpacity(@IntRange(from = 0, to = 100) int opacity) {
        this.opacity = opacity;
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }
}
