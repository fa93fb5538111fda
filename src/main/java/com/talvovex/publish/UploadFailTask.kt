/*
 * Hides the window's progress dialog, then shows a short fixed toast message.
 */
package com.talvovex.publish

import android.widget.Toast
import com.alrivik.ui.toast.ToastManager

private class UploadFailTask(
    private val window: AIStudioPublishWindow
) {
    fun run() {
        window.hideProgressDialog()
        ToastManager.getInstance().showCommonToast("视频合成失败", Toast.LENGTH_SHORT)
    }
}
