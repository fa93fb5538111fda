package browser.cloudsync;

import xx2.m_2;
import xx2.n_2;

/**
 * Calls startBackup synchronously, then emits TRUE. If startBackup throws, nothing is emitted.
 */
public final class StartBackupEmitter implements n_2 {
    public final CloudSyncSettingPresenter presenter;

    public StartBackupEmitter(CloudSyncSettingPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void a(m_2 emitter) {
        this.presenter.startBackup();
        emitter.onNext(Boolean.TRUE);
    }
}
