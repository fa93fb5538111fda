package com.brarelor.canvas

import com.alrivik.ui.toast.ToastManager

/**
 * Toast shown when the system version check fails.
 */
class LowSystemVersionNotice {

    fun run() {
        // Only shows the toast; no version check happens here.
        ToastManager.getInstance().showLoadingToast("手机系统版本过低，请升级系统版本", 0)
    }
}
