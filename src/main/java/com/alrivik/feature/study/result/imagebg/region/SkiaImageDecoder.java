package com.alrivik.feature.study.result.imagebg.region;

import android.graphics.Bitmap;

/** Decodes a whole image through Skia (BitmapFactory), in the given bitmap config. */
public class SkiaImageDecoder extends com.davemorrissey.labs.subscaleview.decoder.SkiaImageDecoder {

    public SkiaImageDecoder() {
        super();
    }

    public SkiaImageDecoder(Bitmap.Config bitmapConfig) {
        super(bitmapConfig);
    }
}
