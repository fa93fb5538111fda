/*
 * Runs presenter.enableAutoSync inside an Observable's subscribe, then emits a single TRUE without
 * completing; if the call throws, RxJava delivers it as onError and TRUE is not emitted.
 */
package browser.cloudsync;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public final class EnableAutoSyncEmitter implements ObservableOnSubscribe {
    public final CloudSyncSettingPresenter presenter;

    public EnableAutoSyncEmitter(CloudSyncSettingPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void subscribe(ObservableEmitter emitter) {
        this.presenter.enableAutoSync();
        emitter.onNext(Boolean.TRUE);
    }
}
