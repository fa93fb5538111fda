package certificate.export;

import xx2.m_2;
import xx2.n_2;

/**
 * Prepares the task's bitmaps in the calling thread, then emits the model and completes.
 */
public final class LocalTaskStarter implements n_2 {

    public final CertOnlineTask task;

    public LocalTaskStarter(CertOnlineTask certOnlineTask) {
        this.task = certOnlineTask;
    }

    @Override
    public final void a(m_2 emitter) {
        CertOnlineTask certOnlineTask = this.task;
        certOnlineTask.prepareBitmaps();
        emitter.onNext(certOnlineTask.model);
        emitter.onComplete();
    }
}
