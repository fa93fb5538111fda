/*
 * Stores an emitted bitmap as both the base and preview bitmap of the online task's model, then
 * re-emits it as a one-item Observable so it can be used in flatMap.
 */
package certificate.export;

import android.graphics.Bitmap;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public final class LocalBitmapApplier implements Function {

    public final CertOnlineTask task;

    public LocalBitmapApplier(CertOnlineTask certOnlineTask) {
        this.task = certOnlineTask;
    }

    @Override
    public final Object apply(Object obj) {
        Bitmap bitmap = (Bitmap) obj;
        CertOnlineTask certOnlineTask = this.task;
        certOnlineTask.model.setBaseBitmap(bitmap);
        certOnlineTask.model.setPreviewBitmap(bitmap);
        return Observable.just(bitmap);
    }
}
