/*
 * Marks the online task ready: sets the stats state to "ready" and clears the running flag that
 * OnlinePreloadStarter set.
 */
package certificate.export;

import certificate.stats.CertificateStats;

import io.reactivex.functions.Action;

public final class OnlineReadyAction implements Action {

    public final OnlineCertificateProcessor task;

    public OnlineReadyAction(OnlineCertificateProcessor onlineCertificateProcessor) {
        this.task = onlineCertificateProcessor;
    }

    @Override
    public final void run() {
        CertificateEngine task = this.task;
        task.getClass();
        CertificateStats.setState("ready");
        task.running = false;
    }
}
