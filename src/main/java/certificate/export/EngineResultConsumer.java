package certificate.export;

public final class EngineResultConsumer implements zx2.g_2 {
    public final CertOnlineTask task;

    public EngineResultConsumer(CertOnlineTask task) {
        this.task = task;
    }

    @Override
    public final void accept(Object obj) {
        CertificateEngine engine = this.task;
        // The received value is ignored; the engine's current model is posted instead.
        engine.modelLiveData.postValue(engine.model);
    }
}
