/*
 * Runnable that shows the fixed file-missing toast through the ToastManager singleton each time it
 * runs.
 */
package app.clouddrive.upload3;

import com.alrivik.ui.toast.ToastManager;

/**
 * Shows the "文件不存在" toast.
 */
public final class FileNotExistToastTask implements Runnable {
    @Override
    public final void run() {
        ToastManager.getInstance().showToast("文件不存在", 1);
    }
}
