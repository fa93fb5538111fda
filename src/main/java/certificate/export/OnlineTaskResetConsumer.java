/*
 * On error, clears the task's running flag and counts down the engine latch and the model latch
 * once each, so waiters on them are not held by this path. The throwable itself is not used.
 */
package certificate.export;

import io.reactivex.functions.Consumer;

public final class OnlineTaskResetConsumer implements Consumer {

    public final OnlineCertificateProcessor task;

    public OnlineTaskResetConsumer(OnlineCertificateProcessor onlineCertificateProcessor) {
        this.task = onlineCertificateProcessor;
    }

    @Override
    public final void accept(Object obj) {
        Throwable error = (Throwable) obj;
        CertificateEngine task = this.task;
        task.running = false;
        task.engineLatch.countDown();
        task.modelLatch.countDown();
    }
}
