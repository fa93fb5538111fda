/*
 * Runs after the filter request returns a bitmap. It records the time since step 11 as the filter
 * request cost and reports it. It then starts timing step 13 and switches the stream to the task's
 * prepare observable, whose model ResizeBitmapMapper resizes.
 */
package certificate.export;

import android.graphics.Bitmap;

import certificate.stats.CertStats;
import certificate.stats.CertificateStats;

import java.util.HashMap;

import io.reactivex.functions.Function;

public final class FilterRequestCostReporter implements Function {

    public final WalleCertificateTask task;

    public final HashMap params;

    public FilterRequestCostReporter(WalleCertificateTask walleCertificateTask, HashMap hashMap) {
        this.task = walleCertificateTask;
        this.params = hashMap;
    }

    @Override
    public final Object apply(Object obj) {
        Bitmap bitmap = (Bitmap) obj;
        WalleCertificateTask walleCertTask = this.task;
        walleCertTask.getClass();
        String costMs = CertificateStats.elapsedSince(11);
        HashMap params = this.params;
        params.put("filter_request_cost", costMs);
        CertStats.reportFilterRequest(true, params);
        // Step 13 is closed by ResizeBitmapMapper, which reports the elapsed time as the resize
        // cost.
        CertificateStats.markStepStart(13);
        CertStats.onFilterRequestDone();
        return walleCertTask.buildPrepareTask().flatMap(new ResizeBitmapMapper(walleCertTask, params));
    }
}
