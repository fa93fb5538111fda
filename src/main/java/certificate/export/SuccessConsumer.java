/*
 * Handles the final success of a WalleCertificateTask run. It reports the whole algorithm cost and
 * the process result, posts TRUE to the task's modelReady, and then reports the overall result.
 */
package certificate.export;

import android.graphics.Bitmap;

import certificate.stats.CertStats;
import certificate.stats.CertificateStats;
import io.reactivex.functions.Consumer;

import java.util.HashMap;

public final class SuccessConsumer implements Consumer {
    public final WalleCertificateTask task;
    public final HashMap params;

    public SuccessConsumer(WalleCertificateTask walleCertificateTask, HashMap hashMap) {
        this.task = walleCertificateTask;
        this.params = hashMap;
    }

    @Override
    public final void accept(Object obj) {
        Bitmap bitmap = (Bitmap) obj;
        CertificateEngine certificateEngine = this.task;
        certificateEngine.getClass();
        CertificateStats.reportWholeAlgorithmCost();
        HashMap hashMap = this.params;
        CertificateStats.reportProcessResult("success", hashMap);
        certificateEngine.modelReady.postValue(Boolean.TRUE);
        // The result key is added after reportProcessResult has already run, so only
        // CertStats.reportResult sees result=success.
        hashMap.put("result", "success");
        CertStats.reportResult(true, hashMap);
    }
}
