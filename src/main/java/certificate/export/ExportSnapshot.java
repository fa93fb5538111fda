package certificate.export;

import android.graphics.Bitmap;

/**
 * First step of the local (walle) task's photo model: the taken bitmap becomes the model's base,
 * face and preview bitmap, and the model is emitted once.
 */
public final class ExportSnapshot implements io.reactivex.ObservableOnSubscribe {
    public final WalleCertificateTask task;
    public final Bitmap bitmap;

    public ExportSnapshot(WalleCertificateTask task, Bitmap bitmap) {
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
