/*
 * Runnable that shows a clickable "upload added" toast; clicking it opens the upload transfer page
 * through CloudDriveOpenClickListener.
 */
package app.clouddrive.upload3;

import com.alrivik.ui.toast.ToastManager;

public final class UploadAddedToastTask implements Runnable {
    @Override
    public final void run() {
        ToastManager.getInstance().showClickableToast(
                "上传任务已添加", "去查看", 1, new CloudDriveOpenClickListener());
    }
}
