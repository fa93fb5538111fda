/*
 * Runs after a successful filter step. It stores the elapsed time for timer 11 as filter_cost,
 * reports enhance cost as success, and wraps the bitmap in an Observable again for a flatMap.
 */
package certificate.export;

import android.graphics.Bitmap;

import certificate.stats.CertificateStats;
import com.alrivik.feature.study.main.util.CmsFeatureSwitch;
import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.HashMap;

public final class FilterSuccessMapper implements Function {
    public final CertOnlineTask task;
    public final HashMap params;

    public FilterSuccessMapper(CertOnlineTask certOnlineTask, HashMap hashMap) {
        this.task = certOnlineTask;
        this.params = hashMap;
    }

    @Override
    public final Object apply(Object obj) {
        Bitmap bitmap = (Bitmap) obj;
        CertificateEngine certificateEngine = this.task;
        certificateEngine.getClass();
        String elapsedSince = CertificateStats.elapsedSince(11);
        HashMap hashMap = this.params;
        hashMap.put("filter_cost", elapsedSince);
        CertificateStats.reportEnhanceCost("success", hashMap);
        // The listener is called only when the certificate trace CMS switch is on and a listener
        // is set, with code 0 and an empty message. It receives the same params map, which by then
        // includes filter_cost.
        if (CmsFeatureSwitch.isCertificateTraceEnabled() && certificateEngine.listener != null) {
            certificateEngine.listener.onResult(true, hashMap, 0, "");
        }
        return Observable.just(bitmap);
    }
}
