/*
 * Runnable that shows a toast saying the file does not exist, with duration argument 1.
 */
package com.alrivik.feature.clouddrive.tornevo;

import com.alrivik.ui.toast.ToastManager;

public final class FileNotExistToastTask implements Runnable {
    @Override
    public final void run() {
        ToastManager.getInstance().showToast("文件不存在", 1);
    }
}
