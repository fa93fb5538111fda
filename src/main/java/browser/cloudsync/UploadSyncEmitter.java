/*
 * One source of the zip in CloudSyncSettingPresenter.onPageLoaded: on subscription it calls the
 * presenter's showSyncDetail, then emits a single TRUE without completing.
 */
package browser.cloudsync;

import io.reactivex.annotations.NonNull;

class UploadSyncEmitter implements io.reactivex.ObservableOnSubscribe<Boolean> {
    final CloudSyncSettingPresenter presenter;

    UploadSyncEmitter(CloudSyncSettingPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void subscribe(@NonNull io.reactivex.ObservableEmitter<Boolean> emitter) throws Exception {
        this.presenter.showSyncDetail();
        emitter.onNext(Boolean.TRUE);
    }
}
