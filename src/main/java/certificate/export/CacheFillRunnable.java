/*
 * Makes sure the unfiltered face image is cached in the task model under a key built from the
 * current model selections. The face bitmap is saved to storage only when no code is stored for
 * that key yet, so repeated runs with the same selections save it once.
 */
package certificate.export;

import android.text.TextUtils;

import com.alrivik.feature.study.main.certificate.model.BaseFilter;

public final class CacheFillRunnable implements Runnable {

    public final WalleCertificateTask task;

    public CacheFillRunnable(WalleCertificateTask walleCertificateTask) {
        this.task = walleCertificateTask;
    }

    @Override
    public final void run() {
        WalleCertificateTask walleTask = this.task;
        // The key combines fixed "origin" slots with the id of each current hair, smile,
        // calibration and beauty choice. Changing any of those choices gives a different key and
        // triggers a new save.
        String key = BaseFilter.getCacheKey("origin", "origin", walleTask.model.getHairModel().getId(), walleTask.model.getSmileModel().getId(), "origin", walleTask.model.getPoseCalibModel().getId(), walleTask.model.getGazeCalibModel().getId(), walleTask.model.getEmoCalibModel().getId(), walleTask.model.getQualifyCalibModel().getId(), walleTask.model.getHeadRatioCalib().getId(), walleTask.model.getFaceBeautyModel().getId(), walleTask.model.getBeautyGroup().getKey());
        // Store the unfiltered face image under the origin key if it is not cached yet
        if (TextUtils.isEmpty(walleTask.model.getModelParam(key).getCode())) {
            // The returned string becomes the param code for the key, with an empty second value.
            String face = CertificateEngine.saveSelfieImage(walleTask.model.getFaceBitmap(), false);
            walleTask.model.putModelParam(key, face, "");
        }
    }
}
