package browser.cloudsync;

import xx2.m_2;
import xx2.n_2;

/**
 * Calls enableAutoSync synchronously, then emits TRUE. If enableAutoSync throws, nothing is
 * emitted.
 */
public final class EnableAutoSyncEmitter implements n_2 {
    public final CloudSyncSettingPresenter presenter;

    public EnableAutoSyncEmitter(CloudSyncSettingPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void a(m_2 emitter) {
        this.presenter.enableAutoSync();
        emitter.onNext(Boolean.TRUE);
    }
}
