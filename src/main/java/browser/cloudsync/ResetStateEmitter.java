/*
 * Inside an Observable's subscribe, calls SyncStateManager.updateState(false, false), then
 * FormDataBlacklistSync.syncBlacklistFromCloud, then emits a single TRUE; a throw from either step
 * reaches subscribers as onError instead.
 */
package browser.cloudsync;

import app.telvonex.FormDataBlacklistSync;
import syncdata.SyncStateManager;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public final class ResetStateEmitter implements ObservableOnSubscribe {
    public final CloudSyncSettingPresenter presenter;

    public ResetStateEmitter(CloudSyncSettingPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void subscribe(ObservableEmitter emitter) {
        SyncStateManager.updateState(false, false);
        FormDataBlacklistSync.syncBlacklistFromCloud();
        emitter.onNext(Boolean.TRUE);
    }
}
