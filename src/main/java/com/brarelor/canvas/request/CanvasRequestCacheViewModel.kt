/*
 * Turns algorithm results from image-processing tasks into cached files and publishes each one to
 * the editor context store as an AlgorithmResultHolder holding the task, the result and the cached
 * path. handleResult picks a cache method by CanvasRequestType. Expand, resolution, matting,
 * redraw and eliminate results are downloaded from their result URL as bitmaps and saved from the
 * load callback. Segmentation, contour, main-detect, handwriting and watermark results save the
 * byte data the result carries. Construction clears old cache and local files, keeping those of
 * the current image, and the getters read cached paths back by image key.
 */
package com.brarelor.canvas.request

import android.content.Context
import android.graphics.Bitmap
import app.log.DelegatingLogger
import logging.Logger
import com.brarelor.canvas.utils.CanvasImageUtils
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.bririlin.kmp_ai_studio.image_editor.context.ActionEvent
import com.bririlin.kmp_ai_studio.image_editor.context.AlgorithmResultHolder
import com.bririlin.kmp_ai_studio.image_editor.context.ContextKeys
import com.bririlin.kmp_ai_studio.image_editor.context.EditorContext
import com.bririlin.kmp_ai_studio.image_editor.history.v2.net.ImageProcessTask
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.AlgorithmEditResult
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.AlgorithmResult
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.PanoramaSegmentationResult

class CanvasRequestCacheViewModel(private val context: Context, private val editorContext: EditorContext) {

    /**
     * Every save and lookup in this class goes through this one cache instance, created from the
     * context.
     */
    private var mCanvasCache: CanvasRequestCache? = CanvasRequestCache(context)
    private val TAG: String = "CanvasRequestCacheViewModel"

    /**
     * Clearing runs at construction, before any result is cached, so files from earlier images do
     * not mix with new entries.
     */
    init {
        clearCache()
        observerEvnet()
    }

    private fun clearCache() {
        // When no image is current, the exclusion list is empty rather than holding a null.
        val urls = listOfNotNull(editorContext.currentImageKey)
        mCanvasCache?.clearAllFileExcludeUrl(urls)
        CanvasImageUtils.clearLocalFileExcludeUrl(context, urls)
    }

    private fun observerEvnet() {
    }

    fun cacheResolutionResult(task: ImageProcessTask?, result: AlgorithmResult?) {
        handleUrlResult(ContextKeys.resolutionResult, task,result)
    }
    fun cacheExpandResult(task: ImageProcessTask?, result: AlgorithmResult?) {
        handleUrlResult(ContextKeys.expandResult, task,result)
    }

    fun cacheRedrawResult(task: ImageProcessTask?, result: AlgorithmResult?) {
        handleUrlResult(ContextKeys.redrawResult, task,result)
    }
    fun cacheMattingResult(task: ImageProcessTask?, result: AlgorithmResult?) {
        handleUrlResult(ContextKeys.mattingResult, task,result)
    }
    fun cacheEliminateResult(task: ImageProcessTask?, result: AlgorithmResult?) {
        handleUrlResult(ContextKeys.eliminateResult, task,result)
}

    /**
     * Segmentation is keyed by the caller's imageKey, not the result URL, and is skipped once a
     * mask path exists for that key, so a repeat result for the same image keeps the first files.
     */
    fun cacheSegmentResult(imageKey: String, task: ImageProcessTask?, result: AlgorithmResult?) {
        if (result !is PanoramaSegmentationResult) return
        // 查询分割的缓存
        var cacheItem = mCanvasCache?.getFromCache(imageKey)
        if (!cacheItem?.panoramaMaskPath.isNullOrEmpty()) {
            return
        }
        // The map and dot-line saves run first, but only the mask save's outcome decides whether
        // anything is published.
        mCanvasCache?.savePanoramaMapToCache(imageKey, result.maskTypes)
        mCanvasCache?.savePanoramaDotLineMaskToCache(imageKey, result.resultDotLineImageData)
        val isSuccess = mCanvasCache?.savePanoramaMaskToCache(imageKey, result.resultImageData)
        if (isSuccess!!) {
            // The entry is read again after saving because the new mask, map and dot-line paths
            // only exist after the saves.
            cacheItem = mCanvasCache?.getFromCache(imageKey)
            // 更新缓存
            editorContext.store.put(
                ContextKeys.segmentResult, AlgorithmResultHolder(task,result,cacheItem?.panoramaMaskPath,cacheItem?.panoramaMapPath)
            )
            // The dot-line mask goes under its own key, so readers of segmentResult get only the
            // mask and map paths.
            editorContext.store.put(
                ContextKeys.segmentDotLineResult,AlgorithmResultHolder(task,result,cacheItem?.panoramaDotLineMaskPath)
            )
        }

    }

    /**
     * Contour output is keyed by the result's own image URL, unlike the handwriting and watermark
     * results, which use the caller's imageKey.
     */
    fun cacheContourResult(task: ImageProcessTask?, result: AlgorithmResult?) {
        if (result !is AlgorithmEditResult) return
        val isSuccess =
            mCanvasCache?.saveContourToCache(result.resultImageUrl, result.resultImageData)
        if (isSuccess!!) {
            val cacheItem = mCanvasCache?.getFromCache(result.resultImageUrl)
            editorContext.store.put(ContextKeys.contourResult,
                AlgorithmResultHolder(
                    task, result, cacheItem?.contourPath
                )
            )

        }
    }

    /**
     * Main-detect data is saved as the portrait entry of the result URL, and the holder carries
     * that portrait path.
     */
    fun cacheMainDetectResult(task: ImageProcessTask?, result: AlgorithmResult?) {
        if (result !is AlgorithmEditResult) return
        val cacheResult =
            mCanvasCache?.savePortraitToCache(result.resultImageUrl, result.resultImageData)
        if (cacheResult!!) {
            val cacheItem = mCanvasCache?.getFromCache(result.resultImageUrl)
            // 更新缓存
            editorContext.store.put(ContextKeys.mainDetectResult,
                AlgorithmResultHolder(task,result,cacheItem?.portraitPath))

        }
    }

    /**
     * The store is only updated when the save reports success; on failure the previous
     * handwritingResult stays in place.
     */
    fun cacheHandWritingResult(imageKey: String, task: ImageProcessTask?, result: AlgorithmResult?) {
        if (result !is AlgorithmEditResult) return
        val isSuccess =
            mCanvasCache?.saveHandWritingMaskToCache(imageKey, result.resultImageData)
        if (isSuccess!!) {
            val cacheItem = mCanvasCache?.getFromCache(imageKey)
            editorContext.store.put(ContextKeys.handWritingResult,
                AlgorithmResultHolder(task,result, cacheItem?.handWritingMaskPath))

        }
    }

    /**
     * The watermark bytes saved here can be read back raw through getWatermarkFromCache with the
     * same imageKey.
     */
    fun cacheWaterMarkResult(imageKey: String, task: ImageProcessTask?, result: AlgorithmResult?) {
        if (result !is AlgorithmEditResult) return
        val isSuccess = mCanvasCache?.saveWatermarkToCache(imageKey, result.resultImageData)
        if (isSuccess!!) {
            val cacheItem = mCanvasCache?.getFromCache(imageKey)
            // 更新缓存
            editorContext.store.put(
                ContextKeys.waterMarkResult, AlgorithmResultHolder(task,result, cacheItem?.watermarkPath)
            )

        }
    }
    /**
     * The download is asynchronous, so the store entry under contextKey appears later, in the
     * callback, not when this method returns.
     */
    private fun handleUrlResult(contextKey: String,task: ImageProcessTask?, result: AlgorithmResult?){
        if (result !is AlgorithmEditResult) return
        CanvasImageUtils.getImageFromNetUrl(context,result.resultImageUrl,object :
            RequestListener<Bitmap>{
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Bitmap>?,
                isFirstResource: Boolean,
            ): Boolean {
                // The same log text is written whichever contextKey failed, and nothing is cached
                // or published.
                Logger.error(DelegatingLogger.instance,TAG,"cacheExpandResult error:${e?.message}")
                // Returning false lets Glide go on with its normal failure handling for the
                // target.
                return false
            }

            override fun onResourceReady(
                resource: Bitmap,
                model: Any,
                target: Target<Bitmap>?,
                dataSource: DataSource?,
                isFirstResource: Boolean,
            ): Boolean {
                // The bitmap is saved under the result URL, and its path is read back from that
                // entry's imageBitmapPath.
                val isSuccess = mCanvasCache?.saveBitmapToCache(result.resultImageUrl, resource)
                if (isSuccess!!) {
                    val cacheItem = mCanvasCache?.getFromCache(result.resultImageUrl)
                    // 更新缓存
                    editorContext.store.put (contextKey,
                        AlgorithmResultHolder(task,result, cacheItem?.imageBitmapPath))

                }
                // Returning true tells Glide this listener has handled the resource, so the target
                // is not given the bitmap.
                return true
            }

        })
    }
    private fun handleWaterMaskResult(event: ActionEvent) {

    }

    /**
     * Returns the raw watermark bytes kept for imageKey, or null when the cache has none.
     */
    fun getWatermarkFromCache(imageKey: String?): ByteArray? {
        return mCanvasCache?.getWatermarkFromCache(imageKey)
    }

    /**
     * Each segment getter returns null when there is no entry for imageKey or the entry lacks that
     * path.
     */
    fun getSegmentDotLineMaskPath(imageKey: String): String? {
        val cacheItem = mCanvasCache?.getFromCache(imageKey)
        return cacheItem?.panoramaDotLineMaskPath
    }

    fun getSegmentMapPath(imageKey: String): String? {
        val cacheItem = mCanvasCache?.getFromCache(imageKey)
        return cacheItem?.panoramaMapPath
    }

    fun getSegmentMaskPath(imageKey: String): String? {
        val cacheItem = mCanvasCache?.getFromCache(imageKey)
        return cacheItem?.panoramaMaskPath
    }

    fun getCanvasRequestCache(): CanvasRequestCache {
        return mCanvasCache!!
    }

    /**
     * Only some request types use imageKey, for example a SegmentRequest caches under imageKey
     * while an ExpandRequest ignores it and uses the result URL.
     */
    fun handleResult(
        imageKey : String, canvasRequestType:CanvasRequestType, task: ImageProcessTask?, result: AlgorithmResult?
    ) {
        when (canvasRequestType) {
            CanvasRequestType.ExpandRequest ->  cacheExpandResult(task,result)
            CanvasRequestType.SegmentRequest -> cacheSegmentResult(imageKey, task,result)
            CanvasRequestType.ResolutionRequest -> cacheResolutionResult(task,result)
            CanvasRequestType.MainDetectRequest -> cacheMainDetectResult(task,result)
            CanvasRequestType.MattingRequest -> cacheMattingResult(task,result)
            CanvasRequestType.WaterMaskRequest -> cacheWaterMarkResult(imageKey, task,result)
            CanvasRequestType.HandWritingRequest -> cacheHandWritingResult(imageKey, task,result)
            CanvasRequestType.RedrawRequest -> cacheRedrawResult(task,result)
            CanvasRequestType.EliminateRequest -> cacheEliminateResult(task,result)
            CanvasRequestType.ContourSegmentationRequest -> cacheContourResult(task, result)
            else ->  Logger.warn(DelegatingLogger.instance,TAG,"onResult: 未知类型错误")
        }
    }
}
