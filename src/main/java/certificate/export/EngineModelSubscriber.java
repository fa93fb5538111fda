package certificate.export;

public final class EngineModelSubscriber implements xx2.n_2 {
    public final WalleCertificateTask task;

    public EngineModelSubscriber(WalleCertificateTask task) {
        this.task = task;
    }

    @Override
    public final void a(xx2.m_2 emitter) {
        CertificateEngine engine = this.task;
        // prepareModel runs synchronously on subscription, so the emitted model is already
        // prepared. It is emitted exactly once before completion.
        engine.prepareModel();
        emitter.onNext(engine.model);
        emitter.onComplete();
    }
}
