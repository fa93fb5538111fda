/*
 * Runnable that only shows a fixed short toast through ToastManager.
 */
package com.alrivik.feature.clouddrive.tornevo;

import com.alrivik.ui.toast.ToastManager;

public final class EmptyUrlSendTask implements Runnable {
    public void run() {
        ToastManager.getInstance().showToast("文件不存在", 1);
    }
}
