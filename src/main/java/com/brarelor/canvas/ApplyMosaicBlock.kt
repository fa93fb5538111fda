package com.brarelor.canvas

import result.Result2
import com.bririlin.kmp_ai_studio.image_editor.context.EditorContext
import com.bririlin.kmp_ai_studio.image_editor.render.mosaic.MosaicNode
import com.alrivik.ui.toast.ToastManager

/**
 * Runs as the coroutine block in [ApplyMosaicPreload]. When the models are
 * preloaded and valid, applies the mosaic; otherwise shows a network error
 * toast. The progress dialog is hidden in every case.
 */
class ApplyMosaicBlock(
    private val helper: LNCanvasNativeHelper,
    private val editorContext: EditorContext,
    private val nodes: MosaicNode,
    private val resultCallback: (Result2<String>) -> Unit,
) {

    fun run() {
        if (helper.isModelsPreloaded()) {
            // The paths are refreshed from the editor context first, so isModelsValid is read only
            // after that update.
            helper.updateModelsPath(editorContext)
            // When the models are preloaded but not valid, neither the mosaic nor the toast runs.
            if (helper.isModelsValid()) {
                helper.didApplyMosaic(nodes, resultCallback)
            }
        } else {
            ToastManager.getInstance().showLoadingToast("网络异常，请重试", 0)
        }
        helper.hideProgressDialog()
    }
}
