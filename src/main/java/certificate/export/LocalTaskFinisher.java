package certificate.export;

import com.alrivik.feature.study.main.certificate.model.CertificateModel;

import zx2.h_2;
import xx2.l_2;

/**
 * Prepares the task's bitmaps, then passes the incoming model through unchanged.
 */
public final class LocalTaskFinisher implements h_2 {

    public final CertOnlineTask task;

    public LocalTaskFinisher(CertOnlineTask certOnlineTask) {
        this.task = certOnlineTask;
    }

    @Override
    public final Object apply(Object obj) {
        CertificateModel model = (CertificateModel) obj;
        // This runs before the model is emitted, so later steps see the prepared bitmaps.
        this.task.prepareBitmaps();
        return l_2.m(model);
    }
}
