/*
 * Reacts to the offline-download result callback by showing a toast with duration argument 0. It
 * uses one themed success text when the book was also added to the shelf, and another when it was
 * not.
 */
package app.novel.offline;

public final class DownloadFinishToast implements com.uc.application.novel.offlinedownload.repository.UiStateHelper.OnAddedCallback {
    @Override
    public void onAdded(boolean hasAddedToShelf) {
        if (hasAddedToShelf) {
            com.alrivik.ui.toast.ToastManager.getInstance().showToast(quark.novel.util.ThemeDrawables.getThemeString(com.bririlin.browser.R.string.novel_reader_offline_download_success_and_add_shelf), 0);
        } else {
            com.alrivik.ui.toast.ToastManager.getInstance().showToast(quark.novel.util.ThemeDrawables.getThemeString(com.bririlin.browser.R.string.novel_reader_offline_download_success), 0);
        }
    }
}
