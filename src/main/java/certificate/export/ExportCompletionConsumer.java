/*
 * On completion of the export stream, tells the task's callback listener of success with code 0
 * and an empty message. This happens only when the certificate trace switch is on and a listener
 * is set; otherwise nothing is done.
 */
package certificate.export;

import ar.CertTaskCallback;
import com.alrivik.feature.study.main.util.CmsFeatureSwitch;

import io.reactivex.functions.Consumer;

public final class ExportCompletionConsumer implements Consumer {

    public final CertOnlineTask task;

    public ExportCompletionConsumer(CertOnlineTask certOnlineTask) {
        this.task = certOnlineTask;
    }

    @Override
    public final void accept(Object obj) {
        Boolean bool = (Boolean) obj;
        CertificateEngine task = this.task;
        task.getClass();
        if (CmsFeatureSwitch.isCertificateTraceEnabled()) {
            CertTaskCallback certTaskCallback = task.listener;
            if (certTaskCallback != null) {
                certTaskCallback.onResult(true, 0, "");
            }
        }
    }
}
