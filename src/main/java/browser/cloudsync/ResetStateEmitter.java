package browser.cloudsync;

import app.telvonex.FormDataBlacklistSync;
import syncdata.SyncStateManager;
import xx2.m_2;
import xx2.n_2;

public final class ResetStateEmitter implements n_2 {
    public final CloudSyncSettingPresenter presenter;

    public ResetStateEmitter(CloudSyncSettingPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Resets the sync state before pulling the form blacklist. TRUE is emitted only after both
     * calls return.
     */
    @Override
    public final void a(m_2 emitter) {
        SyncStateManager.updateState(false, false);
        FormDataBlacklistSync.syncBlacklistFromCloud();
        emitter.onNext(Boolean.TRUE);
    }
}
