/*
 * Consumer that ignores the emitted item and posts the task's current model to engineResult, so
 * observers receive the shared model itself.
 */
package certificate.export;

public final class CertificateUpdateConsumer implements io.reactivex.functions.Consumer {
    public final WalleCertificateTask task;

    public CertificateUpdateConsumer(WalleCertificateTask task) {
        this.task = task;
    }

    @Override
    public final void accept(Object o) {
        WalleCertificateTask task = this.task;
        task.engineResult.postValue(task.model);
    }
}
