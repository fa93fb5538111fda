package certificate.export;

import com.alrivik.feature.study.main.certificate.model.ClothesModel;
import com.alrivik.feature.study.main.certificate.model.FilterEffect;

import xx2.n_2;

public final class ClothesRenderSource implements n_2 {
    public final WalleCertificateTask processor;
    public final FilterEffect effect;
    public final ClothesModel model;

    public ClothesRenderSource(WalleCertificateTask processor, FilterEffect effect, ClothesModel model) {
        this.processor = processor;
        this.effect = effect;
        this.model = model;
    }

    @Override
    public final void a(xx2.m_2 emitter) {
        FilterEffect effect = this.effect;
        ClothesModel model = this.model;
        emitter.onNext(this.processor.renderWithClothes(effect, model));
        emitter.onComplete();
    }
}
