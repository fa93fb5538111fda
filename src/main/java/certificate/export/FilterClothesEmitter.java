/*
 * ObservableOnSubscribe that, on each subscription, calls processor.renderWithClothes with the
 * stored filter effect and clothes model, emits that single result and completes. The render runs
 * on whichever thread subscribes, so the caller's scheduler decides where this work happens.
 */
package certificate.export;

import com.alrivik.feature.study.main.certificate.model.ClothesModel;
import com.alrivik.feature.study.main.certificate.model.FilterEffect;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public final class FilterClothesEmitter implements ObservableOnSubscribe
{
    public final ClothesModel clothes;
    public final FilterEffect effect;
    public final WalleCertificateTask processor;

    public FilterClothesEmitter(WalleCertificateTask walleCertificateProcessor, FilterEffect filtereffect, ClothesModel clothesmodel)
    {
        processor = walleCertificateProcessor;
        effect = filtereffect;
        clothes = clothesmodel;
    }

    @Override
    public final void subscribe(ObservableEmitter emitter2)
    {
        emitter2.onNext(processor.renderWithClothes(effect, clothes));
        emitter2.onComplete();
    }
}
