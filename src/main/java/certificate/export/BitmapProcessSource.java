/*
 * Observable source that runs one render step on a WalleCertificateTask when subscribed. It
 * applies the stored filter and clothes, writes the result into the task's shared model and emits
 * the rendered bitmap, all on the subscribing thread.
 */
package certificate.export;

import android.graphics.Bitmap;

import com.alrivik.feature.study.main.certificate.model.ClothesModel;
import com.alrivik.feature.study.main.certificate.model.FilterEffect;
import com.alrivik.feature.study.main.certificate.model.CertificateModel;

public final class BitmapProcessSource implements io.reactivex.ObservableOnSubscribe {
    public final WalleCertificateTask task;
    public final FilterEffect filter;
    public final ClothesModel clothes;

    public BitmapProcessSource(WalleCertificateTask task, FilterEffect filterEffect, ClothesModel clothesModel) {
        this.task = task;
        this.filter = filterEffect;
        this.clothes = clothesModel;
    }

    // Renders the filtered image with clothes and emits it once.
    @Override
    public final void subscribe(io.reactivex.ObservableEmitter emitter) {
        FilterEffect filterEffect = this.filter;
        ClothesModel clothesModel = this.clothes;
        WalleCertificateTask task = this.task;
        Bitmap renderWithClothes = task.renderWithClothes(filterEffect, clothesModel);
        // The model is updated before onNext, so downstream steps that read task.model already see
        // the new base bitmap.
        task.model.setBaseBitmap(renderWithClothes);
        CertificateModel certificateModel = task.model;
        // The preview is reset to the plain face bitmap, not to the rendered one.
        certificateModel.setPreviewBitmap(certificateModel.getFaceBitmap());
        emitter.onNext(renderWithClothes);
        emitter.onComplete();
    }
}
