/*
 * Turns a permission result into callbacks: true runs onGranted, while false or null runs the
 * optional onDenied and then shows a denial toast.
 */
package com.alrivik.feature.clouddrive.newshare

import android.webkit.ValueCallback
import android.widget.Toast

import com.alrivik.ui.toast.ToastManager

class StoragePermissionCallback(
    private val onGranted: () -> Unit,
    private val onDenied: (() -> Unit)?
) : ValueCallback<Any> {
    override fun onReceiveValue(value: Any?) {
        // A non-null value that is not a Boolean makes this cast throw.
        val granted = (value as Boolean?) == true
        if (granted) {
            onGranted()
        } else {
            onDenied?.invoke()
            ToastManager.getInstance().showToast("未获得存储权限，无法发送文件", Toast.LENGTH_SHORT)
        }
    }
}
