/*
 * Adapts the CanvasInterceptor operations onto an Android canvas view that is fetched from the
 * provider on every call, so a missing view gives result code 1 instead of throwing. Text, effect,
 * filter and mosaic nodes go to the "without draw" calls, and only applyEffect redraws afterwards.
 * Merging layers and loading a draft image post bitmaps on the event bus named eventThird, using
 * the main dispatcher. generateImage and loadDraftImage turn callback-based APIs into suspend
 * results.
 */
package com.brarelor

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import appcontext.AppContextHolder
import appglobals.AppGlobals
import com.brarelor.canvas.LNCanvasContentView
import com.brarelor.canvas.LNCanvasNativeHelper
import com.brarelor.canvas.LNCanvasView
import com.brarelor.utils.MainThreadChecker
import com.brarelor.utils.resumeSafely
import com.talvovex.eventbus.AsEventBus
import com.talvovex.eventbus.EventNameRegistry
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.bririlin.kmp_ai_studio.image_editor.context.EditorContext
import com.bririlin.kmp_ai_studio.image_editor.render.effect.EffectNode
import com.bririlin.kmp_ai_studio.image_editor.render.filter.FilterNode
import com.bririlin.kmp_ai_studio.image_editor.render.mosaic.MosaicNode
import com.bririlin.kmp_ai_studio.image_editor.render.text.TextNode
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.handle.DraftSession
import com.uc.util.base.thread.ThreadManager
import canvas.CanvasInterceptor
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine

class AsCanvasBridgeImpl(
    private val draft: DraftSession,
    private val canvasContentProvider: () -> LNCanvasContentView?,
) : CanvasInterceptor {

    data class UpdateCanvasImageData(
        val bitmap: Bitmap,
        val callback: (String, String) -> Unit,
    )

    /**
     * Screen density from the app resources, passed to the native draw on every redraw.
     */
    private fun getDensity(): Float = AppGlobals.getContext().resources.displayMetrics.density

    private fun getCanvasView(): LNCanvasView? = canvasContentProvider()?.getCanvasView()

    private fun getNativeHelper(): LNCanvasNativeHelper? =
        getCanvasView()?.nativeApi

    override fun reset() {
        super.reset()
    }

    /**
     * Runs the native draw directly on the main thread, otherwise posts it to the UI thread.
     * Inside the posted block the helper is fetched again, so a view that is gone by then is
     * skipped.
     */
    override fun redraw() {
        if (MainThreadChecker.isMainThread()) {
            getNativeHelper()?.nativeDrawCompatibility(
                getDensity(),
            )
        } else {
            ThreadManager.postOnUiThread {
                getNativeHelper()?.nativeDrawCompatibility(
                    getDensity(),
                )
            }
        }
    }

    override suspend fun applyText(nodes: List<TextNode>): Int {
        // Gives 1 when no content view exists; otherwise passes on the content view's own result.
        return canvasContentProvider()?.applyTextWithoutDraw(nodes) ?: 1
    }

    override suspend fun applyEffect(nodes: List<EffectNode>): Int {
        // Redraw follows even when the helper is null, but then it finds no helper and draws
        // nothing.
        val result = getNativeHelper()?.applyEffectWithoutDraw(nodes) ?: 1
        redraw()
        return result
    }

    override suspend fun applyFilter(filterNode: FilterNode?): Int {
        return getNativeHelper()?.applyFilterWithoutDraw(filterNode) ?: 1
    }

    override suspend fun applyMosaic(mosaicNode: MosaicNode?): Int {
        return getNativeHelper()?.applyMosaicWithoutDraw(mosaicNode) ?: 1
    }

    override suspend fun mergeCanvasLayers(): Int {
        // Returns 0 as soon as the bitmap is posted, not when a listener handles it. The attached
        // callback lets that listener ask for segment results to be copied from the old key to the
        // new one.
        val bitmap = getCanvasView()?.generateImageBitmap() ?: return 1
        AsEventBus.getOrCreateBus<Any>(EventNameRegistry.instance.eventThird).post(
            CoroutineScope(Dispatchers.Main),
            UpdateCanvasImageData(bitmap) { old, new ->
                if (old.isBlank() || new.isBlank()) {
                    // A blank old or new key skips the copy.
                    return@UpdateCanvasImageData
                }
                getNativeHelper()?.nativeCopySegmentResult(old, new)
            },
        )
        return 0
    }

    override suspend fun generateImage(content: String): String? {
        val canvasView = getCanvasView() ?: return null
        // Completed by the view's callback; if that callback never runs, await stays suspended
        // until the coroutine is cancelled.
        val result = CompletableDeferred<String?>()
        canvasView.generateImageRequestInDraft(
            true,
            EditorContext.getInstance(),
            content,
            draft,
        ) {
            // A blank result string is reported as null.
            result.complete(
                if (it.isBlank()) {
                    null
                } else {
                    it
                }
            )
        }
        return result.await()
    }

    @SuppressLint("CheckResult")
    override suspend fun loadDraftImage(imagePath: String): Int {
        return suspendCancellableCoroutine { continuation ->
            // Skin segmentation is only rerun when the loaded image differs from the current one
            val setContent = draft.currentImageRef.current()?.path != imagePath
            Glide.with(AppContextHolder.getContext())
                .asBitmap()
                .load(draft.getFilePath(imagePath))
                .into(
                    object : CustomTarget<Bitmap>() {
                        // Nothing to release, because the bitmap is only handed on and not kept
                        // here.
                        override fun onLoadCleared(placeholder: Drawable?) {
                        }

                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            // A failed load resumes with 1.
                            continuation.resumeSafely(1)
                        }

                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap>?,
                        ) {
                            // The loaded bitmap is posted before any skin segmentation runs.
                            AsEventBus.getOrCreateBus<Any>(EventNameRegistry.instance.eventThird)
                                .post(CoroutineScope(Dispatchers.Main), resource)

                            if (setContent) {
                                getCanvasView()?.processSkinSegment()
                            }

                            continuation.resumeSafely(0)
                        }
                    },
                )
        }
    }
}
