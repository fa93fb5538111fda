package certificate.export;

public final class InitAndPrepareMapper implements zx2.h_2 {
    public final WalleCertificateTask task;

    public InitAndPrepareMapper(WalleCertificateTask task) {
        this.task = task;
    }

    @Override
    public final Object apply(Object obj) {
        WalleCertificateTask task = this.task;
        // initModel must run before prepareModel. The received value is handed on to xx2.l_2.m
        // untouched.
        task.initModel();
        task.prepareModel();
        return xx2.l_2.m(obj);
    }
}
