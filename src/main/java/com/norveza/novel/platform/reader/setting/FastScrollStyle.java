package com.norveza.novel.platform.reader.setting;

import android.graphics.drawable.Drawable;

/**
 * The look of the catalog list's fast-scroll thumb, as the reader's setting bridge supplies it:
 * the themed thumb drawable and its minimum width and height in pixels. The catalog views put the
 * drawable into the list's thumb image and make the track transparent.
 */
public class FastScrollStyle {
    public Drawable thumbDrawable;
    public int thumbWidth;
    public int thumbHeight;
}
