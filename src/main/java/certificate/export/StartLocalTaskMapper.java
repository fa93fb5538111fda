package certificate.export;

public final class StartLocalTaskMapper implements zx2.h_2 {
    public final CertOnlineTask task;

    public StartLocalTaskMapper(CertOnlineTask task) {
        this.task = task;
    }

    @Override
    public final Object apply(Object obj) {
        // The input is ignored; every call wraps a new LocalTaskSubscriber around the same task.
        return xx2.l_2.d(new LocalTaskSubscriber(this.task));
    }
}
