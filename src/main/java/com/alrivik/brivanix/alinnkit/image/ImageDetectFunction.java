/*
 * Map step that runs perspective correction on a Bitmap: apply passes the stored corner points,
 * curve flag and width/height ratio to ImageJsApiHandler.correctPerspective, tagged with source
 * "jsapi", and returns its result.
 */
package com.alrivik.brivanix.alinnkit.image;

import android.graphics.Bitmap;
import android.graphics.PointF;

import functional.Function2;

public final class ImageDetectFunction implements Function2 {
    public final PointF[] points;
    public final boolean curve;
    public final float whRatio;

    public ImageDetectFunction(PointF[] points, boolean curve, float whRatio) {
        this.points = points;
        this.curve = curve;
        this.whRatio = whRatio;
    }

    @Override
    public final Object apply(Object obj) {
        return ImageJsApiHandler.correctPerspective(this.points, (Bitmap) obj, this.curve, this.whRatio, "jsapi", null);
    }
}
