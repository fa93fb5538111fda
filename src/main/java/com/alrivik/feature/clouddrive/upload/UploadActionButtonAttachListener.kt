/*
 * Releases the wrapped upload button as soon as its view is detached from the window; attaching
 * does nothing.
 */
package com.alrivik.feature.clouddrive.upload

import android.view.View

/**
 * 上传按钮绑定监听
 */
class UploadActionButtonAttachListener internal constructor(private val button: CloudDriveUploadActionButton) : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(v: View) {
    }

    override fun onViewDetachedFromWindow(v: View) {
        button.release()
    }
}
