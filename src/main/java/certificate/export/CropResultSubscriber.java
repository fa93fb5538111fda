/*
 * On subscription, sets the given bitmap as the engine model's base, face and preview bitmap, then
 * emits that model once and completes; each new subscription repeats the assignment.
 */
package certificate.export;

import android.graphics.Bitmap;

public final class CropResultSubscriber implements io.reactivex.ObservableOnSubscribe {
    public final CertificateEngine task;
    public final Bitmap bitmap;

    public CropResultSubscriber(CertificateEngine task, Bitmap bitmap) {
        this.task = task;
        this.bitmap = bitmap;
    }

    @Override
    public final void subscribe(io.reactivex.ObservableEmitter emitter) {
        CertificateEngine engine = this.task;
        Bitmap bitmap = this.bitmap;
        engine.model.setBaseBitmap(bitmap);
        engine.model.setFaceBitmap(bitmap);
        engine.model.setPreviewBitmap(bitmap);
        emitter.onNext(engine.model);
        emitter.onComplete();
    }
}
