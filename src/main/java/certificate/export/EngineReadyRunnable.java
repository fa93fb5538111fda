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
        CertificateStats.statEngineState("ready");
        // Unlike EngineReadyConsumer, this clears only isPreparing and leaves isPrepared and
        // prepareLatch untouched.
        engine.isPreparing = false;
    }
}
