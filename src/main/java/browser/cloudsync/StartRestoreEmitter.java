package browser.cloudsync;

import xx2.m_2;
import xx2.n_2;

/**
 * Calls startRestore synchronously, then emits TRUE. If startRestore throws, nothing is emitted.
 */
public final class StartRestoreEmitter implements n_2 {
    public final CloudSyncSettingPresenter presenter;

    public StartRestoreEmitter(CloudSyncSettingPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void a(m_2 emitter) {
        this.presenter.startRestore();
        emitter.onNext(Boolean.TRUE);
    }
}
