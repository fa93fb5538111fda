/*
 * Stand-in for the image codec SDK's decoded drawable (com.uc.imagecodec.export), which no public
 * registry serves: a drawable of a decoded (possibly animated) image.
 */
package com.uc.imagecodec.export;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public class ImageDrawable extends BitmapDrawable {

    /** How an image is decoded. */
    public static class Config {
        public boolean supportAnimation = true;
        public boolean enableDownSampling;
        public int targetWidth;
        public int targetHeight;
    }

    public ImageDrawable(Bitmap bitmap) {
        super(null, bitmap);
    }
}
