/*
 * When subscribed, renders the current image with the chosen filter and clothes through the task's
 * renderWithClothes. The result is stored as both the base and preview bitmap of the model, then
 * emitted once before completing. The rendering runs on whichever thread subscribes, so the caller
 * chooses where this work happens through its scheduler.
 */
package certificate.export;

import android.graphics.Bitmap;

import com.alrivik.feature.study.main.certificate.model.ClothesModel;
import com.alrivik.feature.study.main.certificate.model.FilterEffect;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public final class FilterBitmapStarter implements ObservableOnSubscribe {

    public final WalleCertificateTask task;

    public final FilterEffect filter;

    public final ClothesModel clothes;

    public FilterBitmapStarter(WalleCertificateTask walleCertificateTask, FilterEffect filterEffect, ClothesModel clothesModel) {
        this.task = walleCertificateTask;
        this.filter = filterEffect;
        this.clothes = clothesModel;
    }

    @Override
    public final void subscribe(ObservableEmitter emitter) {
        ClothesModel clothes = this.clothes;
        FilterEffect filter = this.filter;
        CertificateEngine task = this.task;
        Bitmap filteredBitmap = task.renderWithClothes(filter, clothes);
        task.model.setBaseBitmap(filteredBitmap);
        task.model.setPreviewBitmap(filteredBitmap);
        emitter.onNext(filteredBitmap);
        emitter.onComplete();
    }
}
