package browser.cloudsync;

import io.reactivex.annotations.NonNull;

class UploadSyncEmitter implements xx2.n_2<Boolean> {
    final CloudSyncSettingPresenter presenter;

    UploadSyncEmitter(CloudSyncSettingPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Emits TRUE once showSyncDetail returns; an exception from it escapes from this method.
     */
    @Override
    public void a(@NonNull xx2.m_2<Boolean> emitter) throws Exception {
        this.presenter.showSyncDetail();
        emitter.onNext(Boolean.TRUE);
    }
}
