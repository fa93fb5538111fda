/*
 * Runnable wrapper around a cache warm-up on an OnlineCertificateProcessor; the processor's model
 * both supplies every part of the cache key and receives the saved entry.
 */
package certificate.export;

import android.text.TextUtils;

import com.alrivik.feature.study.main.certificate.model.BaseFilter;

public final class CacheWarmupRunnable implements Runnable {
    public final OnlineCertificateProcessor task;

    public CacheWarmupRunnable(OnlineCertificateProcessor task) {
        this.task = task;
    }

    // Saves the original face image under the "origin" cache key if nothing is cached yet.
    @Override
    public final void run() {
        CertificateEngine task = this.task;
        // The key combines two "origin" filter slots with the current hair, smile, pose, gaze,
        // emotion, qualify, head-ratio, face-beauty and beauty-group choices; without a DravoLio
        // model its colour slot is left blank.
        String newCacheKey = BaseFilter.getCacheKey("origin", "origin", task.model.getHairModel().getId(),
                task.model.getSmileModel().getId(), task.model.getDravoLioModel() != null ? task.model.getDravoLioModel().getColorKey() : "",
                task.model.getPoseCalibModel().getId(), task.model.getGazeCalibModel().getId(),
                task.model.getEmoCalibModel().getId(), task.model.getQualifyCalibModel().getId(),
                task.model.getHeadRatioCalib().getId(), task.model.getFaceBeautyModel().getId(),
                task.model.getBeautyGroup().getKey());
        // TextUtils.isEmpty treats a null or empty code as uncached, so a second run with the same
        // choices saves nothing.
        if (TextUtils.isEmpty(task.model.getModelParam(newCacheKey).getCode())) {
            String saved = CertificateEngine.saveSelfieImage(task.model.getFaceBitmap(), false);
            task.model.putModelParam(newCacheKey, saved, "");
        }
    }
}
