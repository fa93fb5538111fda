package com.bririlin.clouddrive.homepage.main.window.controller

import com.alrivik.ui.toast.ToastManager

/**
 * Told when a file that a home card asked to open (CardMessages.OPEN_FILE) could not be opened;
 * the router calls it on the main thread, and the user is told with a short toast.
 */
class OpenFileCallback : () -> Unit {
    override fun invoke() {
        ToastManager.getInstance().showToast("文件打开失败", 0)
    }
}
