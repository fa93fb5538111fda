package certificate.export;

import com.alrivik.feature.study.main.util.CmsFeatureSwitch;

import ar.CertTaskCallback;
import certificate.stats.CertStats;
import certificate.stats.CertificateStats;
import io.reactivex.functions.Consumer;

import java.util.HashMap;

/**
 * End of the online task's crop flow on failure: the failure is reported and posted to the
 * engine's modelError; the trace listener gets -100, the failure code of trace reports.
 */
public final class ToolPanelNavigator implements Consumer {
    public final CertOnlineTask task;
    public final HashMap params;

    public ToolPanelNavigator(CertOnlineTask task, HashMap params) {
        this.task = task;
        this.params = params;
    }

    @Override
    public final void accept(Object obj) {
        Throwable throwable = (Throwable) obj;
        CertificateEngine engine = this.task;
        HashMap hashMap = this.params;
        hashMap.put("msg", throwable.getMessage());
        CertificateStats.reportProcessResult("fail", hashMap);
        hashMap.put("result", "fail");
        CertStats.reportResult(false, hashMap);
        engine.modelError.postValue(throwable);
        if (CmsFeatureSwitch.isCertificateTraceEnabled()) {
            CertTaskCallback listener = engine.listener;
            if (listener != null) {
                listener.onResult(false, -100, throwable.getMessage());
            }
        }
    }
}
