/*
 * Runs presenter.startBackup inside an Observable's subscribe, then emits a single TRUE without
 * completing; if the call throws, RxJava delivers it as onError and TRUE is not emitted.
 */
package browser.cloudsync;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public final class StartBackupEmitter implements ObservableOnSubscribe {
    public final CloudSyncSettingPresenter presenter;

    public StartBackupEmitter(CloudSyncSettingPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void subscribe(ObservableEmitter emitter) {
        this.presenter.startBackup();
        emitter.onNext(Boolean.TRUE);
    }
}
