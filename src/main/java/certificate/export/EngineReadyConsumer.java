package certificate.export;

import certificate.stats.CertificateStats;

public final class EngineReadyConsumer implements io.reactivex.functions.Consumer {
    public final WalleCertificateTask task;

    public EngineReadyConsumer(WalleCertificateTask task) {
        this.task = task;
    }

    @Override
    public final void accept(Object obj) {
        CertificateEngine engine = this.task;
        CertificateStats.setState("ready");
        engine.running = false;
        engine.ready = true;
        // The flags are set before prepareLatch is counted down, so threads released by it (engineLatch) observe
        // the ready state.
        engine.engineLatch.countDown();
    }
}
