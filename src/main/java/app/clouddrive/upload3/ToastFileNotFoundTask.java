package app.clouddrive.upload3;

import com.alrivik.ui.toast.ToastManager;

/**
 * Shows the "文件不存在" toast for sendSingleFile.
 */
public final class ToastFileNotFoundTask implements Runnable {
    @Override
    public final void run() {
        // The text and duration are the same as in FileNotExistToastTask.
        ToastManager.getInstance().showToast("文件不存在", 1);
    }
}
