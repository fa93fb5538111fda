/*
 * Rotates the received bitmap by mode through BitmapEffects, then corrects its perspective with
 * points built from matrix and returns the corrected result, which is tagged asset_edit.
 */
package paint.removal;

import android.graphics.Bitmap;

import com.alrivik.brivanix.alinnkit.image.ImageJsApiHandler;

import imaging.BitmapEffects;
import functional.Function2;

public final class BitmapTransformer
implements Function2 {
    public final int mode;
    /**
     * This is a flat float array that floatsToPointFs turns into points before the perspective
     * step.
     */
    public final float[] matrix;

    public BitmapTransformer(int n, float[] fArray) {
        this.mode = n;
        this.matrix = fArray;
    }

    @Override
    public final Object apply(Object object) {
        Bitmap bitmap = BitmapEffects.rotate((Bitmap)object, this.mode);
        object = ImageJsApiHandler.correctPerspective(ImageJsApiHandler.floatsToPointFs(this.matrix), bitmap, false, 0.0f, "asset_edit", null);
        return object;
    }
}
