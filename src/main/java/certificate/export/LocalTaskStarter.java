/*
 * On subscribe, runs prepareBitmaps on the task and emits the task's model once before completing;
 * the work runs on the thread that subscribes.
 */
package certificate.export;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public final class LocalTaskStarter implements ObservableOnSubscribe {

    public final CertOnlineTask task;

    public LocalTaskStarter(CertOnlineTask certOnlineTask) {
        this.task = certOnlineTask;
    }

    @Override
    public final void subscribe(ObservableEmitter emitter) {
        CertOnlineTask certOnlineTask = this.task;
        certOnlineTask.prepareBitmaps();
        emitter.onNext(certOnlineTask.model);
        emitter.onComplete();
    }
}
