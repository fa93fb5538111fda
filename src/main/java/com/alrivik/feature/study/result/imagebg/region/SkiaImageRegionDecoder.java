package com.alrivik.feature.study.result.imagebg.region;

import android.graphics.Bitmap;

/** Decodes tiles of a large image through Skia (BitmapRegionDecoder), in the given bitmap config. */
public class SkiaImageRegionDecoder extends com.davemorrissey.labs.subscaleview.decoder.SkiaImageRegionDecoder {

    public SkiaImageRegionDecoder() {
        super();
    }

    public SkiaImageRegionDecoder(Bitmap.Config bitmapConfig) {
        super(bitmapConfig);
    }
}
