package certificate.export;

public final class StartLocalTaskMapper implements io.reactivex.functions.Function {
    public final CertOnlineTask task;

    public StartLocalTaskMapper(CertOnlineTask task) {
        this.task = task;
    }

    @Override
    public final Object apply(Object obj) {
        // The input is ignored; every call wraps a new LocalTaskStarter around the same task.
        return io.reactivex.Observable.create(new LocalTaskStarter(this.task));
    }
}
