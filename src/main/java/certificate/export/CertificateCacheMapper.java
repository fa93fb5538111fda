package certificate.export;

public final class CertificateCacheMapper implements zx2.h_2 {
    public final WalleCertificateTask task;

    public CertificateCacheMapper(WalleCertificateTask task) {
        this.task = task;
    }

    /**
     * Ignores the upstream value and wraps a new ConversationContext for this task.
     */
    @Override
    public final Object apply(Object o) {
        WalleCertificateTask task = this.task;
        return xx2.l_2.d(new ConversationContext(task));
    }
}
