/*
 * Base for receivers of offline-download results. Subclasses must handle the full response and the
 * per-book download info, both non-null, and may reuse showToast19, which shows the given text
 * with duration argument 0.
 */
package app.novel.offline;

import androidx.annotation.NonNull;

import com.uc.application.novel.model.domain.QuavaNex;
import com.uc.application.novel.offlinedownload.service.OfflineDownloadResponse;

public abstract class OfflineDownloadListener {

    public abstract void onDownloadResponse(@NonNull QuavaNex quavaNex, @NonNull OfflineDownloadResponse response);

    public abstract void onDownloadInfo(@NonNull QuavaNex quavaNex, @NonNull OfflineDownloadResponse.DownloadInfo downloadInfo);

    public void showToast19(String str) {
        com.alrivik.ui.toast.ToastManager.getInstance().showToast(str, 0);
    }

}
