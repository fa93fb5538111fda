/*
 * Applies one filter node without preloading or switching threads: if models are already preloaded
 * it refreshes their paths and applies the filter only when they are valid, else it shows a toast;
 * the dialog is hidden either way.
 */
package com.brarelor.canvas

import result.Result2 as Result
import com.bririlin.kmp_ai_studio.image_editor.context.EditorContext
import com.bririlin.kmp_ai_studio.image_editor.render.filter.FilterNode
import com.alrivik.ui.toast.ToastManager

internal suspend fun applyFilter2Suspend(
    helper: LNCanvasNativeHelper,
    editorContext: EditorContext?,
    node: FilterNode?,
    result: ((Result<String>) -> Unit)?
) {
    if (helper.isModelsPreloaded()) {
        helper.updateModelsPath(editorContext)
        if (helper.isModelsValid()) {
            helper.didApplyFilter2(node, result)
        }
    } else {
        ToastManager.getInstance().showLoadingToast("网络异常，请重试", 0)
    }
    helper.hideProgressDialog()
}
