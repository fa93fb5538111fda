package com.alrivik.brivanix.alinnkit.image;

import android.graphics.Bitmap;
import android.graphics.PointF;

import correct.WalleCorrector;

/**
 * The correction step of the native path of ImageJsApiHandler.correctPerspective: the bitmap is
 * warped to the four corners; with a width-to-height ratio above 0 the result is scaled to it. A
 * curved page is warped as a flat one (the warp does no flattening).
 */
public final class AlgRecommendationRequest implements io.reactivex.functions.Function {

    public final PointF[] points;

    public final boolean curve;

    public final float whRatio;

    public AlgRecommendationRequest(PointF[] points, boolean curve, float whRatio) {
        this.points = points;
        this.curve = curve;
        this.whRatio = whRatio;
    }

    @Override
    public final Object apply(Object obj) {
        Bitmap corrected = WalleCorrector.correct((Bitmap) obj, this.points, "alinn", null).blockingFirst();
        if (corrected == null || this.whRatio <= 0f) {
            return corrected;
        }
        int width = corrected.getWidth();
        int height = Math.max(1, Math.round(width / this.whRatio));
        return height == corrected.getHeight() ? corrected : Bitmap.createScaledBitmap(corrected, width, height, true);
    }
}
