/*
 * Resizes both the preview and the base bitmap of the emitted model through the task's
 * processBitmap and stores them as the task model's cutout and result bitmaps. It reports the time
 * since step 13 as the resize cost, then emits the model's cutout bitmap.
 */
package certificate.export;

import android.graphics.Bitmap;

import certificate.stats.CertStats;
import certificate.stats.CertificateStats;
import com.alrivik.feature.study.main.certificate.model.CertificateModel;

import java.util.HashMap;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public final class ResizeBitmapMapper implements Function {

    public final WalleCertificateTask task;

    public final HashMap params;

    public ResizeBitmapMapper(WalleCertificateTask walleCertificateTask, HashMap hashMap) {
        this.task = walleCertificateTask;
        this.params = hashMap;
    }

    @Override
    public final Object apply(Object obj) {
        CertificateModel model = (CertificateModel) obj;
        WalleCertificateTask walleCertTask = this.task;
        walleCertTask.getClass();
        Bitmap preview = model.getPreviewBitmap();
        Bitmap resized = walleCertTask.processBitmap(preview);
        walleCertTask.model.setCutoutBitmap(resized);
        Bitmap base = model.getBaseBitmap();
        Bitmap fullResized = walleCertTask.processBitmap(base);
        walleCertTask.model.setResultBitmap(fullResized);
        // Step 13 was started by FilterRequestCostReporter, so this cost covers the prepare task
        // and both resizes.
        String costMs = CertificateStats.elapsedSince(13);
        HashMap params = this.params;
        params.put("filter_resize_cost", costMs);
        CertStats.reportFilterResize(params);
        return Observable.just(model.getCutoutBitmap());
    }
}
