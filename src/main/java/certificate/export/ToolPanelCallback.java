package certificate.export;

import android.graphics.Bitmap;

import com.alrivik.feature.study.main.util.CmsFeatureSwitch;

import ar.CertTaskCallback;
import certificate.stats.CertStats;
import certificate.stats.CertificateStats;
import io.reactivex.functions.Consumer;

import java.util.HashMap;

/**
 * End of the online task's crop flow on success: the whole cost and the result are reported and
 * modelReady is posted, as the local task does; the trace listener is told when the switch is on.
 */
public final class ToolPanelCallback implements Consumer {
    public final CertOnlineTask task;
    public final HashMap params;

    public ToolPanelCallback(CertOnlineTask task, HashMap params) {
        this.task = task;
        this.params = params;
    }

    @Override
    public final void accept(Object obj) {
        Bitmap bitmap = (Bitmap) obj;
        CertificateEngine engine = this.task;
        CertificateStats.reportWholeAlgorithmCost();
        HashMap hashMap = this.params;
        CertificateStats.reportProcessResult("success", hashMap);
        engine.modelReady.postValue(Boolean.TRUE);
        hashMap.put("result", "success");
        CertStats.reportResult(true, hashMap);
        if (CmsFeatureSwitch.isCertificateTraceEnabled()) {
            CertTaskCallback listener = engine.listener;
            if (listener != null) {
                listener.onResult(true, 0, "");
            }
        }
    }
}
