/*
 * Shows a progress dialog and preloads models on the IO dispatcher. It then runs the block through
 * checkAndApplyWithoutDraw and returns its Int. If preloading leaves the models unavailable, it
 * shows a toast and returns 1.
 */
package com.brarelor.canvas

import com.alrivik.ui.toast.ToastManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun LNCanvasNativeHelper.runInModelsReadyOnMain(block: suspend () -> Int): Int {
    showProgressDialog()
    withContext(Dispatchers.IO) {
        preloadModels()
    }
    if (!isModelsPreloaded()) {
        ToastManager.getInstance().showLoadingToast("网络异常，请重试", 0)
        hideProgressDialog()
        return 1
    }

    val result = checkAndApplyWithoutDraw { block() } as Int
    hideProgressDialog()
    return result
}
