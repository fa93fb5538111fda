package com.alrivik.brivanix.alinnkit.image;

import android.graphics.Bitmap;
import android.graphics.PointF;

import functional.Function2;

public final class ImageDetectFunction implements Function2 {
    public final PointF[] f$0;
    public final boolean f$1;
    public final float f$2;

    public ImageDetectFunction(PointF[] pointFArr, boolean z, float f) {
        this.f$0 = pointFArr;
        this.f$1 = z;
        this.f$2 = f;
    }

    @Override
    public final Object apply(Object obj) {
        return ImageJsApiHandler.correctPerspective(this.f$0, (Bitmap) obj, this.f$1, this.f$2, "jsapi", null);
    }
}
