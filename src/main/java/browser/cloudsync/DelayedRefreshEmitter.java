package browser.cloudsync;

import io.reactivex.annotations.NonNull;

class DelayedRefreshEmitter implements xx2.n_2<Boolean> {
    final CloudSyncSettingPresenter presenter;

    DelayedRefreshEmitter(CloudSyncSettingPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Emits TRUE at once, even though onResume only schedules its work 500 ms later.
     */
    @Override
    public void a(@NonNull xx2.m_2<Boolean> emitter) throws Exception {
        this.presenter.onResume();
        emitter.onNext(Boolean.TRUE);
    }
}
