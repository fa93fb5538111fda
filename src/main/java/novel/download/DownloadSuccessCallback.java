/*
 * Shows a fixed short success toast whenever a chapter download is added, ignoring the isSuccess
 * flag.
 */
package novel.download;

import android.widget.Toast;

import com.uc.application.novel.offlinedownload.repository.UiStateHelper;
import com.alrivik.ui.toast.ToastManager;

public final class DownloadSuccessCallback implements UiStateHelper.OnAddedCallback {

    @Override
    public final void onAdded(boolean isSuccess) {
        ToastManager.getInstance().showToast("已订阅章节下载成功", Toast.LENGTH_SHORT);
    }
}
