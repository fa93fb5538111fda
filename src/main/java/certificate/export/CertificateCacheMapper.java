package certificate.export;

public final class CertificateCacheMapper implements io.reactivex.functions.Function {
    public final WalleCertificateTask task;

    public CertificateCacheMapper(WalleCertificateTask task) {
        this.task = task;
    }

    /**
     * Ignores the upstream value and wraps a new EngineModelSubscriber for this task.
     */
    @Override
    public final Object apply(Object o) {
        WalleCertificateTask task = this.task;
        return io.reactivex.Observable.create(new EngineModelSubscriber(task));
    }
}
