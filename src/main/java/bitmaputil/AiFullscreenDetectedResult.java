package bitmaputil;

import android.graphics.Bitmap;

/** Scales the video tips' banner images to the size they are shown at. */
public final class AiFullscreenDetectedResult {

    private AiFullscreenDetectedResult() {
    }

    /**
     * The bitmap scaled (filtered) to width x height; the source itself when it already has that
     * size; null for a null or recycled source or a size below 1.
     */
    public static Bitmap scaleBitmap(Bitmap source, int width, int height) {
        if (source == null || source.isRecycled() || width <= 0 || height <= 0) {
            return null;
        }
        if (source.getWidth() == width && source.getHeight() == height) {
            return source;
        }
        return Bitmap.createScaledBitmap(source, width, height, true);
    }
}
