/*
 * Stores an emitted bitmap as the model's base bitmap but sets the preview to the model's face
 * bitmap, so the preview does not show the new bitmap. The bitmap is re-emitted as a one-item
 * Observable.
 */
package certificate.export;

import android.graphics.Bitmap;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

public final class MattingBitmapApplier implements Function {

    public final WalleCertificateTask task;

    public MattingBitmapApplier(WalleCertificateTask walleCertificateTask) {
        this.task = walleCertificateTask;
    }

    @Override
    public final Object apply(Object obj) {
        Bitmap bitmap = (Bitmap) obj;
        WalleCertificateTask walleCertTask = this.task;
        walleCertTask.model.setBaseBitmap(bitmap);
        walleCertTask.model.setPreviewBitmap(walleCertTask.model.getFaceBitmap());
        return Observable.just(bitmap);
    }
}
