/*
 * Stores the two bitmaps passed in together, the first as the task model's base bitmap and the
 * second as its preview bitmap, and always returns Boolean.TRUE.
 */
package certificate.export;

import android.graphics.Bitmap;

import io.reactivex.functions.BiFunction;

public final class BitmapPairCombiner implements BiFunction {
    public final WalleCertificateTask task;

    public BitmapPairCombiner(WalleCertificateTask walleCertificateTask) {
        this.task = walleCertificateTask;
    }

    @Override
    public final Object apply(Object obj, Object obj2) {
        Bitmap bitmap = (Bitmap) obj;
        Bitmap bitmap2 = (Bitmap) obj2;
        CertificateEngine certificateEngine = this.task;
        certificateEngine.model.setBaseBitmap(bitmap);
        certificateEngine.model.setPreviewBitmap(bitmap2);
        return Boolean.TRUE;
    }
}
