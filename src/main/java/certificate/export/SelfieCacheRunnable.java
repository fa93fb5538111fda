package certificate.export;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.alrivik.feature.study.main.certificate.model.BaseFilter;

public final class SelfieCacheRunnable implements Runnable {
    public final CertOnlineTask task;
    public final Bitmap bitmap;

    public SelfieCacheRunnable(CertOnlineTask task, Bitmap bitmap) {
        this.task = task;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        Bitmap bitmap = this.bitmap;
        CertificateEngine engine = this.task;
        // A null part of the model or a failing save is swallowed by the catch below. The export
        // path never sees it.
        try {
            // The key combines spec, clothes, layout and ten filter ids. Changing any of them
            // looks up a different cache entry.
            String cacheKey = BaseFilter.getCacheKey(engine.model.getSpec().getSpecKey(), engine.model.getBackgroundFilter().getId(),
                    engine.model.getBeautyFilter().getId(), engine.model.getSkinFilter().getId(),
                    engine.model.getClothes().getClothesKey(), engine.model.getHairFilter().getId(),
                    engine.model.getFaceShapeFilter().getId(), engine.model.getColorFilter().getId(),
                    engine.model.getLightFilter().getId(), engine.model.getMakeupFilter().getId(),
                    engine.model.getLayout().getLayoutKey(), engine.model.getStyleFilter().getId());
            // The bitmap is written only when this key has no cached path yet, so repeated runs do
            // not create duplicate files.
            if (TextUtils.isEmpty(engine.model.getCache(cacheKey).getPath())) {
                String path = CertificateEngine.saveSelfieImage(bitmap, false);
                engine.model.putCache(cacheKey, path, "", true);
            }
        } catch (Throwable e) {
            // caching is best effort, failures are ignored
        }
    }
}
