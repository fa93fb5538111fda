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
            // The key follows getCacheKey's order, the same as CacheFillRunnable and
            // CacheWarmupRunnable: "origin" in the filter and clothes slots, then the current
            // model ids. Changing any of them looks up a different cache entry.
            String cacheKey = BaseFilter.getCacheKey("origin", "origin", engine.model.getHairModel().getId(),
                    engine.model.getSmileModel().getId(), engine.model.getDravoLioModel() != null ? engine.model.getDravoLioModel().getColorKey() : "",
                    engine.model.getPoseCalibModel().getId(), engine.model.getGazeCalibModel().getId(),
                    engine.model.getEmoCalibModel().getId(), engine.model.getQualifyCalibModel().getId(),
                    engine.model.getHeadRatioCalib().getId(), engine.model.getFaceBeautyModel().getId(),
                    engine.model.getBeautyGroup().getKey());
            // The bitmap is written only when this key has no cached path yet, so repeated runs do
            // not create duplicate files.
            if (TextUtils.isEmpty(engine.model.getModelParam(cacheKey).getCode())) {
                String path = CertificateEngine.saveSelfieImage(bitmap, false);
                engine.model.putModelParamWithClone(cacheKey, path, "", true);
            }
        } catch (Throwable e) {
            // caching is best effort, failures are ignored
        }
    }
}
