/*
 * Receives the outcome of a permission request. On a grant it shows a loading toast and starts
 * saving the content layout to the album; otherwise it shows a failure toast.
 */
package com.alrivik.feature.clouddrive.newshare

import android.webkit.ValueCallback
import com.alrivik.ui.toast.ToastManager

class SaveResultCallback(
    val contentLayout: CloudShareContentLayout,
    val saveTask: CloudShareResultCallback
) : ValueCallback<Boolean> {
    override fun onReceiveValue(value: Boolean?) {
        // Comparing against true treats both false and null as a denial.
        if (true == value) {
            val layout = contentLayout
            ToastManager.getInstance().dismiss()
            // The earlier toast is dismissed first, so the loading toast with duration -1 is the
            // only one shown while saving runs.
            ToastManager.getInstance().showLoadingToast("保存中,请稍后", -1)
            CloudShareContentLayout.saveToAlbum(layout, saveTask)
        } else {
            ToastManager.getInstance().showToast("保存失败，请开启相册访问权限", 0)
        }
    }
}
