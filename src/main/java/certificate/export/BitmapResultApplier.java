/*
 * Takes a bitmap emitted upstream, stores it as both the base and the preview bitmap of the task's
 * model, and re-emits it as a one-item Observable so it can be used inside flatMap.
 */
package certificate.export;

import android.graphics.Bitmap;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public final class BitmapResultApplier implements Function {

    public final WalleCertificateTask task;

    public BitmapResultApplier(WalleCertificateTask walleCertificateTask) {
        this.task = walleCertificateTask;
    }

    @Override
    public final Object apply(Object obj) {
        Bitmap bitmap = (Bitmap) obj;
        WalleCertificateTask walleCertTask = this.task;
        walleCertTask.model.setBaseBitmap(bitmap);
        walleCertTask.model.setPreviewBitmap(bitmap);
        return Observable.just(bitmap);
    }
}
