package com.norveza.platform.widgets.quark.photoview;

/**
 * How a gallery photo is fitted into its view: the platform's ImageView scale types, plus
 * FIT_WIDTH_START, which scales the image to the view's width and aligns its top (for long
 * images read from the top).
 */
public enum ScaleType {
    FIT_XY,
    FIT_START,
    FIT_CENTER,
    FIT_END,
    CENTER,
    CENTER_CROP,
    CENTER_INSIDE,
    FIT_WIDTH_START
}
