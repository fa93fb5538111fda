/*
 * Turns a certificate model into an Observable of the bitmap to use next, and records resize
 * timing and the filter decision in a params map shared with the rest of the chain.
 */
package certificate.export;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.study.main.certificate.model.CertificateModel;
import certificate.stats.CertificateStats;
import certificate.stats.CertStats;
import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class CertFilterMapper implements Function {
    public final WalleCertificateTask task;
    public final HashMap params;

    public CertFilterMapper(WalleCertificateTask walleCertificateTask, HashMap hashMap) {
        this.task = walleCertificateTask;
        this.params = hashMap;
    }

    @Override
    public final Object apply(Object obj) {
        CertificateModel certificateModel = (CertificateModel) obj;
        WalleCertificateTask walleCertificateTask = this.task;
        walleCertificateTask.getClass();
        // The elapsed time for timer 13 is stored as resize_cost before any branch, so all three
        // outcomes record it.
        String elapsedSince = CertificateStats.elapsedSince(13);
        HashMap hashMap = this.params;
        hashMap.put("resize_cost", elapsedSince);
        if (certificateModel.isAutoCropEnabled()) {
            // With auto-crop enabled, no bitmap is produced and the chain fails with a
            // TimeoutException, so the downstream error handling runs instead.
            return Observable.error(new TimeoutException());
        }
        if (certificateModel.isAutoFilter()) {
            hashMap.put("auto_filter", "true");
            ULog.i("Certificate-Walle-Task", "自动应用滤镜");
            CertStats.reportAutoFilter();
            // The filter Observable must emit within 10 seconds, or RxJava's timeout signals a
            // TimeoutException.
            return walleCertificateTask.applyFilter(certificateModel.getFilterEffect(), hashMap).timeout(10L, TimeUnit.SECONDS);
        }
        ULog.i("Certificate-Walle-Task", "不使用滤镜");
        hashMap.put("auto_filter", "false");
        // Without auto-filter, the cutout bitmap passes through unchanged.
        return Observable.just(certificateModel.getCutoutBitmap());
    }
}
