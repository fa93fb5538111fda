/*
 * Bridges one draft editing session to an optional canvas controller, turning its callback-based
 * native calls into suspend functions that return integer status codes or a nullable image string.
 * Most operations fetch the native helper through the controller and, after a native edit
 * finishes, redraw at the screen's display density before resuming the waiting coroutine. Loading
 * an image and merging layers both push a bitmap into the controller and may refresh the model
 * path and segmentation data tied to the current layer. Every method degrades to a failure value
 * when the controller is absent.
 */
package com.brarelor

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.brarelor.canvas.LNCanvasController
import com.brarelor.canvas.LNCanvasNativeHelper
import com.brarelor.utils.MainThreadChecker
import com.brarelor.utils.resumeSafely
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.bririlin.kmp_ai_studio.image_editor.render.effect.EffectNode
import com.bririlin.kmp_ai_studio.image_editor.render.filter.FilterNode
import com.bririlin.kmp_ai_studio.image_editor.render.mosaic.MosaicNode
import com.bririlin.kmp_ai_studio.image_editor.render.text.TextNode
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.handle.DraftSession
import com.ucweb.common.util.thread.ThreadManager
import result.Result2
import kl.AudioBinderInterface
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.suspendCancellableCoroutine
import cms.CmsConfig
import app.downloader.AppContextHolder

class SimpleAsCanvasBridgeImpl(
    private val draft: DraftSession,
    private val canvasController: LNCanvasController?,
) : AudioBinderInterface {

    /**
     * Returns null whenever the controller is null, so each caller must handle a missing helper.
     */
    private fun resolveNativeHelper(): LNCanvasNativeHelper? {
        return canvasController?.nativeApi
    }

    // 结果由回调写入 deferred，这里等待回调完成
    override suspend fun interceptCanvasImage(prompt: String): String? {
        // With no controller there is nothing to ask, so the result is null straight away.
        val controller = canvasController ?: return null
        val deferred = CompletableDeferred<String?>()
        controller.generateImageRequestInDraft(prompt, draft) { result ->
            deliverResult(deferred, result)
        }
        // Suspends until the generation callback completes the deferred.
        return deferred.await()
    }

    override suspend fun applyEffect(nodes: List<EffectNode>): Int =
        suspendCancellableCoroutine { c ->
            val helper = resolveNativeHelper()
            if (helper != null) {
                // The coroutine resumes only inside this callback, after a 200 ms delayed redraw,
                // so the caller sees the code once the effect is on screen; any Result2.Failure
                // maps to -1, anything else to 0.
                helper.applyEffect2(null, nodes) { res ->
                    ThreadManager.postDelayed(2, {
                        getNativeHelper(this)?.nativeDraw(getDensity(this))
                        val code = if (res.outcome() is Result2.Failure) -1 else 0
                        c.resumeSafely(code)
                    }, 200L)
                }
            } else {
                // A missing helper reports -1, the same value as a failed effect.
                c.resumeSafely(-1)
            }
        }


    override suspend fun applyMosaic(node: MosaicNode?): Int {
        // Reports 1 without touching the canvas, whatever node is given.
        return 1
    }

    @SuppressLint("CheckResult")
    override suspend fun loadDraftImage(imageId: String): Int =
        suspendCancellableCoroutine { c ->
            val updateModel = draft.currentImageRef.value?.imageId() != imageId
            Glide.with(AppContextHolder.getContext())
                .asBitmap()
                .load(draft.getFilePath(imageId))
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?,
                    ) {
                        canvasController?.updateEditImage(resource, hashMapOf())
                        // The model path and skin segmentation are refreshed only when the loaded
                        // image differs from the current one, e.g. switching from image A to B,
                        // but not when reloading A.
                        if (updateModel) {
                            canvasController?.updateLightningModelPath()
                            canvasController?.processSkinSegment()
                        }

                        // 0 means the bitmap reached the controller and 1 means Glide failed to
                        // load; clearing the target does not resume the coroutine.
                        c.resumeSafely(0)
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {}
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        c.resumeSafely(1)
                    }
                })
        }

    override fun release() {
        canvasController?.release()
    }

    private fun getDensity(base: SimpleAsCanvasBridgeImpl) =
        AppContextHolder.getContext().applicationContext.resources.displayMetrics.density

    private fun getNativeHelper(base: SimpleAsCanvasBridgeImpl) = base.resolveNativeHelper()

    override fun draw() {
        // Draws in place on the main thread; from any other thread the same draw is posted
        // instead.
        if (MainThreadChecker.isMainThread()) {
            resolveNativeHelper()?.nativeDraw(getDensity(this@SimpleAsCanvasBridgeImpl))
        } else {
            com.uc.util.base.thread.ThreadManager.post {
                getNativeHelper(this@SimpleAsCanvasBridgeImpl)?.nativeDraw(
                    getDensity(this@SimpleAsCanvasBridgeImpl)
                )
            }
        }
    }

    override suspend fun mergeCanvasLayers(): Int {
        // With the config value at 1, which is also the default, this path is used; any other
        // value selects the path below.
        return if (CmsConfig.getInt(
                "aistudio_generate_image_bugfix",
                1,
            ) == 1
        ) {
            val nativeHelper = canvasController
            // A missing controller or empty layer id yields 1 before any bitmap is generated.
            val curLayerId = nativeHelper?.currentLayerId ?: return 1
            if (curLayerId.isEmpty()) return 1
            val bitmap = nativeHelper.generateImageBitmap() ?: return 1
            nativeHelper.updateEditImage(bitmap, hashMapOf())
            // Read again because updateEditImage may change the current layer; the old id is held
            // in curLayerId.
            val newLayerId = nativeHelper.currentLayerId
            // Segment results are copied from the old layer to the new one only when a new id
            // exists; otherwise the merge reports 1.
            val errorCode = if (newLayerId.isNotEmpty()) {
                resolveNativeHelper()?.nativeCopySegmentResult(
                    curLayerId,
                    newLayerId,
                )
                0
            } else {
                1
            }
            errorCode
        } else {
            val nativeHelper = canvasController
            if (nativeHelper == null) return 1
            val bitmap = nativeHelper.generateImageBitmap() ?: return 1
            nativeHelper.updateLightningModelPath()
            // Captured before updateEditImage so the copy below goes from the previous layer to
            // the one the update leaves current.
            val oldLayerId = nativeHelper.currentLayerId
            nativeHelper.updateEditImage(bitmap, hashMapOf())
            val curLayId = nativeHelper.currentLayerId
            resolveNativeHelper()?.nativeCopySegmentResult(
                oldLayerId,
                curLayId,
            )
            0
        }
    }

    override suspend fun applyFilter(node: FilterNode?): Int =
        suspendCancellableCoroutine { c ->
            val helper = resolveNativeHelper()
            if (helper != null) {
                // Works like applyEffect except that the redraw and resume are posted with no
                // delay.
                helper.applyFilter2(null, node) { r ->
                    ThreadManager.postDelayed(2, {
                        getNativeHelper(this)?.nativeDraw(getDensity(this))
                        val code = if (r.outcome() is Result2.Failure) -1 else 0
                        c.resumeSafely(code)
                    }, 0L)
                }
            } else {
                c.resumeSafely(-1)
            }
        }

    companion object {
        // 空白结果视为没有结果
        private fun deliverResult(
            d: CompletableDeferred<String?>,
            result: String,
        ) {
            // For example, "  " completes with null while "abc" completes with "abc".
            d.complete(if (result.isBlank()) null else result)
        }
    }

    override suspend fun applyText(nodes: List<TextNode>): Int {
        // Like applyMosaic, returns 1 and leaves the canvas as it is.
        return 1
    }
}
