package com.talvovex.wellevex2.tab.common.template

import android.graphics.Bitmap
import com.brarelor.canvas.LNCanvasController
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.handle.DraftSession
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * renderPreviewTask function.
 * Resolves the image reference for the given draft data and renders the template preview
 * on the main thread.
 * If the preview render succeeds, invokes [onSuccess] with the generated bitmap;
 * on failure, invokes [onFailure].
 *
 * @param newDraftData the new DraftData
 * @param draft the DraftSession
 * @param canvasView the LNCanvasController
 * @param onFailure function to be called on rendering failure
 * @param card the WelleVex2TemplateImageItemCard
 * @param onSuccess function to be called on successful rendering with the resulting Bitmap
 */
internal suspend fun renderPreviewTask(
    newDraftData: DraftData,
    draft: DraftSession,
    canvasView: LNCanvasController,
    onFailure: () -> Unit,
    card: WelleVex2TemplateImageItemCard,
    onSuccess: (Bitmap) -> Unit,
) {
    // Any Exception from resolving the ref or from the render ends in onFailure.
    try {
        // The ref is resolved on the caller's dispatcher. Only the render switches to Main.
        val ref = draft.resolveImageRef(newDraftData).value()
        withContext(Dispatchers.Main) {
            renderPreviewBlock(
                ref = ref,
                draft = draft,
                canvasView = canvasView,
                onFailure = onFailure,
                card = card,
                onSuccess = onSuccess,
            )
        }
    } catch (e: Exception) {
        // Failure is delivered on the main thread, the same as the success path.
        withContext(Dispatchers.Main) {
            renderPreviewFailureOnError(onFailure)
        }
    }
}
