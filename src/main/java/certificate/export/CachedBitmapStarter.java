/*
 * When subscribed, takes the first layer split out of the given bitmap and sets it as the model's
 * face and preview bitmap. It then emits the model once and completes.
 */
package certificate.export;

import android.graphics.Bitmap;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public final class CachedBitmapStarter implements ObservableOnSubscribe {

    public final OnlineCertificateProcessor task;

    public final Bitmap bitmap;

    public CachedBitmapStarter(OnlineCertificateProcessor task, Bitmap bitmap) {
        this.task = task;
        this.bitmap = bitmap;
    }

    @Override
    public final void subscribe(ObservableEmitter emitter) {
        OnlineCertificateProcessor onlineTask = this.task;
        onlineTask.getClass();
        // Index 0 of the split layers is used as the original image; if splitLayers returns an
        // empty list, get(0) throws.
        Bitmap originBitmap = (Bitmap) FaceCropCalculator.splitLayers(this.bitmap).get(0);
        onlineTask.model.setFaceBitmap(originBitmap);
        onlineTask.model.setPreviewBitmap(originBitmap);
        emitter.onNext(onlineTask.model);
        emitter.onComplete();
    }
}
