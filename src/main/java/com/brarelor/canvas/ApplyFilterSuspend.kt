/*
 * Starts the model preload, then on the main thread checks it, refreshes model paths and applies
 * the single filter node only if the models are valid, hiding the progress dialog afterwards.
 */
package com.brarelor.canvas

import result.Result2 as Result
import com.bririlin.kmp_ai_studio.image_editor.context.EditorContext
import com.bririlin.kmp_ai_studio.image_editor.render.filter.FilterNode
import com.bririlin.kmp_ai_studio.image_editor_v2.download.AsRDownloader
import com.alrivik.ui.toast.ToastManager
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

internal suspend fun applyFilterSuspend(
    helper: LNCanvasNativeHelper,
    editorContext: EditorContext?,
    node: FilterNode?,
    result: ((Result<String>) -> Unit)?
) {
    AsRDownloader.getInstance().initAndPreload()
    // Continue on the main thread once the models have been fetched
    MainScope().launch {
        if (helper.isModelsPreloaded()) {
            helper.updateModelsPath(editorContext)
            if (helper.isModelsValid()) {
                // Only here does the result callback reach the helper, and a null node is passed
                // through as is.
                helper.didApplyFilter(node, result)
            }
        } else {
            ToastManager.getInstance().showLoadingToast("网络异常，请重试", 0)
        }
        helper.hideProgressDialog()
    }
}
