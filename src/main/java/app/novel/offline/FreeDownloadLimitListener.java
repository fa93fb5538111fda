/*
 * Observes download state changes and, only for state 1, shows its fixed toast text, passing 1 as
 * the duration argument where the other toasts here pass 0. Other states and the button-state
 * argument are ignored.
 */
package app.novel.offline;

public final class FreeDownloadLimitListener implements com.uc.application.novel.offlinedownload.repository.DownloadStateObserver {
        @Override
        public final void onStateChanged(int state, com.uc.application.novel.offlinedownload.repository.DownloadStateObserver.DownloadButtonState newState) {
            if (state == 1) {
                com.alrivik.ui.toast.ToastManager.getInstance().showToast("为您限免下载本部小说", 1);
            }
        }
    }
