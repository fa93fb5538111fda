package browser.cloudsync;

import xx2.m_2;
import xx2.n_2;

/**
 * Calls stopSync synchronously, then emits TRUE. If stopSync throws, nothing is emitted.
 */
public final class StopSyncEmitter implements n_2 {
    public final CloudSyncSettingPresenter presenter;

    public StopSyncEmitter(CloudSyncSettingPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void a(m_2 emitter) {
        this.presenter.stopSync();
        emitter.onNext(Boolean.TRUE);
    }
}
