package certificate.export;

public final class InitAndPrepareMapper implements io.reactivex.functions.Function {
    public final WalleCertificateTask task;

    public InitAndPrepareMapper(WalleCertificateTask task) {
        this.task = task;
    }

    @Override
    public final Object apply(Object obj) {
        WalleCertificateTask task = this.task;
        // initModel must run before prepareModel. The received value is handed on to Observable.just
        // untouched.
        task.initModel();
        task.prepareModel();
        return io.reactivex.Observable.just(obj);
    }
}
