/*
 * Holds a pixel width and height that callers may change through the setters. Two sizes are equal
 * exactly when both dimensions match, so they work as map keys or cache checks.
 */
package com.veltatix.engine.core.data;

/** A width and height in pixels (a track's, clip's, canvas's or texture's size). */
public class NvSize {

    private int width;
    private int height;

    /**
     * Leaves width and height at 0 until the setters fill them in.
     */
    public NvSize() {
    }

    public NvSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof NvSize)) {
            return false;
        }
        NvSize other = (NvSize) o;
        return width == other.width && height == other.height;
    }

    @Override
    public int hashCode() {
        // Combines both dimensions, for example 1920x1080 gives 31 * 1920 + 1080 = 60600.
        return 31 * width + height;
    }

    @Override
    public String toString() {
        return "NvSize{" + width + "x" + height + "}";
    }
}
