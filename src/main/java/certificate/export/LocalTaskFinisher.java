/*
 * Runs the task's prepareBitmaps for each model that passes through, then re-emits that same model
 * as a one-item Observable for use in flatMap.
 */
package certificate.export;

import com.alrivik.feature.study.main.certificate.model.CertificateModel;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

public final class LocalTaskFinisher implements Function {

    public final CertOnlineTask task;

    public LocalTaskFinisher(CertOnlineTask certOnlineTask) {
        this.task = certOnlineTask;
    }

    @Override
    public final Object apply(Object obj) {
        CertificateModel model = (CertificateModel) obj;
        this.task.prepareBitmaps();
        return Observable.just(model);
    }
}
