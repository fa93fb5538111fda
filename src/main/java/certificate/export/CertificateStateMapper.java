/*
 * Function that ignores its input and returns the processor's buildPrepareTask result, so the
 * prepare step is chained after upstream.
 */
package certificate.export;

public final class CertificateStateMapper implements io.reactivex.functions.Function {
    public final OnlineCertificateProcessor task;

    public CertificateStateMapper(OnlineCertificateProcessor task) {
        this.task = task;
    }

    @Override
    public final Object apply(Object o) {
        return this.task.buildPrepareTask();
    }
}
