/*
 * Error handler for engine initialisation: it reports the failure under "init", clears the running
 * and ready flags, swaps the engine latch and forwards the message to engineError.
 */
package certificate.export;

import java.util.concurrent.CountDownLatch;

import certificate.stats.CertificateStats;

public final class InitErrorConsumer implements io.reactivex.functions.Consumer {
    public final WalleCertificateTask task;

    public InitErrorConsumer(WalleCertificateTask task) {
        this.task = task;
    }

    @Override
    public final void accept(Object o) {
        Throwable throwable = (Throwable) o;
        WalleCertificateTask task = this.task;
        CertificateStats.setState("init_error");
        CertificateStats.reportErrorMessage(throwable.getMessage(), "init");
        task.running = false;
        task.ready = false;
        // Counting down the old latch releases any thread waiting on it; the fresh latch of count
        // one then makes later waiters block until its next release.
        task.engineLatch.countDown();
        task.engineLatch = new CountDownLatch(1);
        task.engineError.postValue(new Throwable(throwable.getMessage()));
    }
}
