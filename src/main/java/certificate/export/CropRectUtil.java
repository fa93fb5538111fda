/*
 * Scales normalized left, top, right and bottom fractions by the bitmap's width or height to get a
 * pixel Rect.
 */
package certificate.export;

import android.graphics.Bitmap;
import android.graphics.Rect;

public class CropRectUtil {

    public static Rect toCropRect(Bitmap bitmap, float[] cropParam) {
        int imageWidth = bitmap.getWidth();
        int imageHeight = bitmap.getHeight();
        Rect rect = new Rect();
        // The int cast truncates, so a fraction of 0.333 on a 100 px width gives 33.
        rect.left = (int) (cropParam[0] * imageWidth);
        rect.top = (int) (cropParam[1] * imageHeight);
        rect.right = (int) (cropParam[2] * imageWidth);
        rect.bottom = (int) (cropParam[3] * imageHeight);
        return rect;
    }
}
