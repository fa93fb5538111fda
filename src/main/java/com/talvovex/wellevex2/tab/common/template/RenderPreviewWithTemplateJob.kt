/*
 * Renders a preview bitmap for a card from a draft template. It loads the template, applies it to
 * a new preview draft keyed by a random image id, and imports the original bitmap as PNG bytes
 * under that id. It then downloads the layer resources the draft references and renders on the
 * canvas from CanvasHolder. The outcome is reported through onSuccess or onFailure. If the draft
 * references no images, the original bitmap is reported as the success result.
 */
package com.talvovex.wellevex2.tab.common.template

import android.graphics.Bitmap
import app.canvas.CanvasHolder
import com.brarelor.canvas.LNCanvasController
import com.brarelor.panel.template.TemplateLocator
import com.bririlin.kmp_ai_studio.image_editor_v2.download.AsResourceDownloadHelper
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.handle.DraftSession
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.handle.DraftTemplate
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftData
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.util.DraftImageRefFinder
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.util.DraftTemplateApplier
import java.io.ByteArrayOutputStream
import java.util.UUID
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 使用草稿模版渲染效果图
 */
class RenderPreviewWithTemplateJob(
    private val templateLocalPath: String,
    private val card: WelleVex2TemplateImageItemCard,
    // 渲染失败时回调
    private val onFailure: () -> Unit,
    private val originBitmap: Bitmap,
    // 渲染成功时回调
    private val onSuccess: (Bitmap) -> Unit,
) {
    private companion object {
        private fun runFailureCallback(onFailure: () -> Unit) {
            onFailure.invoke()
        }

        /**
         * Wraps onFailure in a Main-dispatcher coroutine on card.scope so that the non-suspending
         * download error callback can report failure on the main thread.
         */
        private fun launchFailureCallback(
            card: WelleVex2TemplateImageItemCard,
            onFailure: () -> Unit,
        ) {
            card.scope.launch(Dispatchers.Main) {
                runFailureCallback(onFailure)
            }
        }

        /**
         * Resolves the draft's image references again and fails at once if none resolve or their
         * url list is empty. After the resources are imported and the data rendered, it reads
         * previewImage after the next frame. A non-null image writes the draft bytes to the card's
         * canvas controller before onSuccess runs, and a null image calls onFailure.
         */
        private suspend fun runDraftRender(
            data: DraftData,
            session: DraftSession,
            controller: LNCanvasController,
            onFailure: () -> Unit,
            card: WelleVex2TemplateImageItemCard,
            onSuccess: (Bitmap) -> Unit,
        ) {
            val resImgRef = DraftImageRefFinder.find(data, session).getOrNull()
                ?.takeIf { it.urls.isNotEmpty() }
                ?: return runFailureCallback(onFailure)

            val imgCnt = resImgRef.urls.size
            // The wait is half a second per image, truncated and capped at 30 seconds. For
            // example, 5 images gives 2.5, which becomes 2, and 80 images gives 40, which is
            // capped to 30. A single image gives 0.
            val maxWait = min(imgCnt.times(0.5).toLong(), 30L)
            controller.access {
                controller.importResource(
                    resourceIds = resImgRef.urls,
                    resourceLoadWaitTimeSec = maxWait,
                )
                controller.renderWithData(data)
                controller.access {
                    // The frame request is issued on Main, and the preview is read in a further
                    // access block inside the frame callback, so it is taken only after that
                    // frame.
                    withContext(Dispatchers.Main) {
                        controller.requestRenderNextFrame {
                            controller.access {
                                controller.previewImage().also { image ->
                                    image?.let {
                                        // When welleVex2CanvasController() returns null, the draft
                                        // is not saved, but onSuccess is still called with the
                                        // image.
                                        card.tabCtrl.welleVex2CanvasController()
                                            ?.updateDraft(
                                                draft = data.saveBytes(),
                                                layerId = card.listenLayerId()
                                            )
                                        onSuccess.invoke(it)
                                    } ?: run {
                                        onFailure.invoke()
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        private fun launchDraftRender(
            card: WelleVex2TemplateImageItemCard,
            data: DraftData,
            session: DraftSession,
            controller: LNCanvasController,
            onFailure: () -> Unit,
            onSuccess: (Bitmap) -> Unit,
        ) {
            // Launched without a dispatcher, so it runs in card.scope's own context. It is called
            // from the non-suspending onAllCompleted callback.
            card.scope.launch {
                runDraftRender(data, session, controller, onFailure, card, onSuccess)
            }
        }
    }

    suspend fun renderPreview() {
        try {
            // Tries templateLocalPath directly first and asks TemplateLocator only if that load
            // fails. If both fail, the result is null. The value is the loaded template, not a
            // path.
            val templatePath = DraftTemplate.loadTemplate(templateLocalPath).getOrNull()
                ?: TemplateLocator.locate(templateLocalPath)?.let { DraftTemplate.loadTemplate(it) }?.getOrNull()
            if (templatePath == null) {
                withContext(Dispatchers.Main) {
                    onFailure()
                }
                return
            }
            // The same id names the preview draft's image and the bytes imported into the session
            // below, which links the two.
            val newImageId = UUID.randomUUID().toString()
            val draftData = DraftTemplateApplier.apply(card.createPreviewDraftData(newImageId), templatePath)
            if (draftData == null) {
                withContext(Dispatchers.Main) {
                    onFailure()
                }
                return
            }

            val (session, controller) = CanvasHolder.awaitCanvas()
            val imgBytes = ByteArrayOutputStream().use { s ->
                originBitmap.compress(Bitmap.CompressFormat.PNG, 100, s)
                s.toByteArray()
            }
            session.importImageBytes(newImageId, imgBytes)

            val refs = DraftImageRefFinder.find(draftData, session).getOrNull()
            // Missing or empty references are treated as success with the unmodified original
            // bitmap, not as failure.
            if (refs == null || refs.urls.isEmpty()) {
                withContext(Dispatchers.Main) {
                    onSuccess(originBitmap)
                }
                return
            }
            val layerUrls = refs.urls
            AsResourceDownloadHelper.downloadLayers(
                urls = layerUrls,
                onAllCompleted = {
                    launchDraftRender(
                        card = card,
                        data = draftData,
                        session = session,
                        controller = controller,
                        onFailure = onFailure,
                        onSuccess = onSuccess,
                    )
                },
                onError = {
                    launchFailureCallback(card, onFailure)
                }
            )
        } catch (e: Exception) {
            // Only exceptions raised directly in this function reach this handler. Exceptions
            // inside coroutines launched from the download callbacks are not caught here.
            withContext(Dispatchers.Main) {
                onFailure()
            }
        }
    }

}
