package certificate.export;

public final class EngineModelSubscriber implements io.reactivex.ObservableOnSubscribe {
    public final WalleCertificateTask task;

    public EngineModelSubscriber(WalleCertificateTask task) {
        this.task = task;
    }

    @Override
    public final void subscribe(io.reactivex.ObservableEmitter emitter) {
        CertificateEngine engine = this.task;
        // prepareBitmaps runs synchronously on subscription, so the emitted model is already
        // prepared. It is emitted exactly once before completion.
        engine.prepareBitmaps();
        emitter.onNext(engine.model);
        emitter.onComplete();
    }
}
