/*
 * Observable source that, on subscription, renders the given effect and clothes on the processor,
 * emits that single result and then completes.
 */
package certificate.export;

import com.alrivik.feature.study.main.certificate.model.ClothesModel;
import com.alrivik.feature.study.main.certificate.model.FilterEffect;

import io.reactivex.ObservableOnSubscribe;

public final class ClothesRenderSource implements ObservableOnSubscribe {
    public final WalleCertificateTask processor;
    public final FilterEffect effect;
    public final ClothesModel model;

    public ClothesRenderSource(WalleCertificateTask processor, FilterEffect effect, ClothesModel model) {
        this.processor = processor;
        this.effect = effect;
        this.model = model;
    }

    @Override
    public final void subscribe(io.reactivex.ObservableEmitter emitter) {
        FilterEffect effect = this.effect;
        ClothesModel model = this.model;
        // Rendering runs on whatever thread subscribes, so the subscriber's scheduler decides
        // where this work happens.
        emitter.onNext(this.processor.renderWithClothes(effect, model));
        emitter.onComplete();
    }
}
