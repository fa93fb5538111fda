/*
 * One source of the zip in CloudSyncSettingPresenter.onPageLoaded: on subscription it calls the
 * presenter's onResume, then emits a single TRUE without completing.
 */
package browser.cloudsync;

import io.reactivex.annotations.NonNull;

class DelayedRefreshEmitter implements io.reactivex.ObservableOnSubscribe<Boolean> {
    final CloudSyncSettingPresenter presenter;

    DelayedRefreshEmitter(CloudSyncSettingPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void subscribe(@NonNull io.reactivex.ObservableEmitter<Boolean> emitter) throws Exception {
        this.presenter.onResume();
        emitter.onNext(Boolean.TRUE);
    }
}
