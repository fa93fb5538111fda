/*
 * Receives the one combined Boolean from CloudSyncSettingPresenter.onPageLoaded and reports it to
 * the settings page window. A value and an error end the same way. After a one-second delay on the
 * UI thread, CloudSyncSettingPageWindow.onSyncStateLoaded gets the window and a success flag,
 * which is false on error.
 */
package browser.cloudsync;

import com.alrivik.feature.newcloudsync.cloudassets.page.view.CloudSyncSettingPageWindow;
import com.ucweb.common.util.thread.ThreadManager;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

class CloudSyncRefreshObserver implements io.reactivex.Observer<Boolean> {
    final CloudSyncSettingPresenter presenter;

    CloudSyncRefreshObserver(CloudSyncSettingPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSubscribe(@NonNull Disposable disposable) {
    }

    @Override
    public void onNext(@NonNull Boolean bool) {
        // The window is read from the presenter when the result arrives and kept in a local so the
        // delayed lambda can capture it.
        CloudSyncSettingPageWindow window = CloudSyncSettingPresenter.getPageWindow(this.presenter);
        boolean success = bool.booleanValue();
        ThreadManager.postDelayed(ThreadManager.THREAD_UI, () -> CloudSyncSettingPageWindow.onSyncStateLoaded(window, success), 1000L);
    }

    @Override
    public void onError(@NonNull Throwable th) {
        CloudSyncSettingPageWindow window = CloudSyncSettingPresenter.getPageWindow(this.presenter);
        th.getMessage();
        ThreadManager.postDelayed(ThreadManager.THREAD_UI, () -> CloudSyncSettingPageWindow.onSyncStateLoaded(window, false), 1000L);
    }

    @Override
    public void onComplete() {
    }
}
