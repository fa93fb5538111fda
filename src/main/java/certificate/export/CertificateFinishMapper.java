/*
 * Function for a flatMap step that ends online processing: it receives the finished
 * CertificateModel, runs the processor's finish hooks and passes that model on as a one-item
 * Observable.
 */
package certificate.export;

import com.alrivik.feature.study.main.certificate.model.CertificateModel;

public final class CertificateFinishMapper implements io.reactivex.functions.Function {
    public final OnlineCertificateProcessor task;

    public CertificateFinishMapper(OnlineCertificateProcessor task) {
        this.task = task;
    }

    @Override
    public final Object apply(Object o) {
        // The cast fails with ClassCastException if upstream emits anything other than a
        // CertificateModel.
        CertificateModel certificateModel = (CertificateModel) o;
        OnlineCertificateProcessor task = this.task;
        // onProcessFinished runs before afterProcessFinished. The incoming model itself is then
        // handed to Observable.just.
        task.onProcessFinished();
        task.afterProcessFinished();
        return io.reactivex.Observable.just(certificateModel);
    }
}
