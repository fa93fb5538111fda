package com.alrivik.ui.widget.roundedimageview;

import android.graphics.Bitmap;

/** The image of a rounded image view as a drawable; see {@link RoundedBitmapDrawable2}. */
public class RoundedImageDrawable extends RoundedBitmapDrawable2 {

    public RoundedImageDrawable(Bitmap bitmap) {
        super(bitmap);
    }

    /** The image with its rounded corners as a new bitmap. */
    public Bitmap toBitmap() {
        return toBitmap(this);
    }
}
