package certificate.export;

import certificate.stats.CertificateStats;

public final class EngineReadyRunnable implements io.reactivex.functions.Action {
    public final CertOnlineTask task;

    public EngineReadyRunnable(CertOnlineTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        CertificateEngine engine = this.task;
        CertificateStats.setState("ready");
        // Unlike EngineReadyConsumer, this clears only running and leaves ready and
        // engineLatch untouched.
        engine.running = false;
    }
}
