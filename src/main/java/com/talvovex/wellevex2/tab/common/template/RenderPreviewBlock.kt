package com.talvovex.wellevex2.tab.common.template

import android.graphics.Bitmap
import com.brarelor.SimpleAsCanvasBridgeImpl
import com.brarelor.canvas.LNCanvasController
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.handle.DraftImageRef
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.handle.DraftSession
import cms.CmsConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import result.RenderResult

/**
 * renderPreviewBlock function. Renders a preview block
 * by drawing the given [DraftImageRef] onto the canvas and generating a bitmap from it.
 * The actual rendering is done through the [DraftImageRef.render] method.
 * @param ref  [DraftImageRef]
 * @param draft [DraftSession]
 * @param canvasView [LNCanvasController]
 * @param onFailure () -> Unit
 * @param card [WelleVex2TemplateImageItemCard]
 * @param onSuccess (Bitmap) -> Unit
 */
internal suspend fun renderPreviewBlock(
    ref: DraftImageRef?,
    draft: DraftSession,
    canvasView: LNCanvasController,
    onFailure: () -> Unit,
    card: WelleVex2TemplateImageItemCard,
    onSuccess: (Bitmap) -> Unit,
) {
    // A null ref is reported as a failure, so the caller always hears of an outcome.
    if (ref == null) {
        onFailure()
        return
    }

    val canvasBridge = SimpleAsCanvasBridgeImpl(draft, canvasView)
    val result = ref.render(draft, canvasBridge, true)

    // remote switch: when enabled, a failed render is reported right away
    val rampValue = CmsConfig.getInt("aistudio_generate_image_bugfix", 1)
    // When the switch is not 1, a failed render falls through and the bitmap is still taken from
    // the canvas.
    if (result.status() is RenderResult.AsFailure) {
        if (rampValue == 1) {
            onFailure()
            return
        }
    }

    val bitmap = canvasBridge.getCanvasController()?.generateImageBitmap()
    if (bitmap == null) {
        onFailure()
        return
    }

    // showPreviewBitmap finishes before notifyPreviewSuccess starts, so the card gets the bitmap
    // before onSuccess does.
    withContext(Dispatchers.Main) {
        card.showPreviewBitmap(bitmap, onFailure)
    }

    withContext(Dispatchers.Main) {
        card.notifyPreviewSuccess(onSuccess, bitmap)
    }
}
