/*
 * Sends image edits to server-side algorithms on a background coroutine scope and reports each
 * outcome to a listener. Each request method records a request time, builds the algorithm object
 * for its edit, checks the input bitmap and then launches a helper coroutine on the shared scope,
 * passing this instance so the helper can report back. A null bitmap is reported at once through
 * onRequestResult, which switches to the main dispatcher before calling notifyListenerResult with
 * empty ids and null results. A bitmap whose width is zero or less launches nothing, and close
 * cancels the shared scope, so it must be the last call.
 */
package com.brarelor.canvas.request

import android.graphics.Bitmap
import android.text.TextUtils
import com.brarelor.canvas.AIStudioEditType
import com.bririlin.kmp_ai_studio.image_editor.history.v2.net.ImageProcessTask
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.Algorithm
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.AlgorithmEditResult
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.ContourSegmentation
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.FetchTag
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.HandwritingSegmentation
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.MainDetect
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.Matting
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.Outpainting
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.PanoramaSegmentation
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.PromptEdit
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.Redraw
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.Resize
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.WatermarkSegmentation
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * One instance owns one scope, and every launched helper receives this instance so it can call
 * back into onRequestResult.
 */
class CanvasRequestV2 {

    /**
     * 1000L * 30 gives 30000 as a Long; the L literal keeps the product in Long arithmetic.
     */
    val TIMEOUT30s = 1000L * 30;
    val TIMEOUT60s = 1000L * 60;

    /**
     * SupervisorJob keeps one failing request from cancelling its siblings or the scope. Default
     * puts helpers on a background pool. The empty exception handler drops any uncaught exception
     * from a launched coroutine, so a throwing helper ends quietly, without crashing and without a
     * listener callback.
     */
    val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default + CoroutineExceptionHandler { _, _ -> })

    /**
     * bitmap is non-null here, so unlike the other requests there is no immediate failure
     * callback; only the width check can stop the request.
     */
    fun requestExpand(canvasTool: Int,
                      startTime: Long,
                      bitmap: Bitmap,
                      outpainting_shape: Pair<Int, Int>,
                      outpainting_ori_image_shape: Pair<Int, Int>,
                      outpainting_central_point_location: Pair<Float, Float>,
                      roration: Int,
                      listener: CanvasRequestListenerV2) {

        // Taken before launching so that queueing delay on the scope is counted in the time handed
        // to the helper.
        val requestTime = System.currentTimeMillis()
        // The Outpainting object is built before the width check and is simply discarded when the
        // bitmap is rejected.
        val outpaintingAlgorithm = Outpainting(
            outpainting_shape,
            outpainting_ori_image_shape,
            outpainting_central_point_location,
            roration
        )

        // A width of 0 or less yields null, and then no coroutine starts and this method never
        // calls the listener.
        val expandBitmap = if (bitmap.width <= 0) null else bitmap
        if (expandBitmap != null) {
            // The outpaint helper runs on Dispatchers.Default and receives both startTime from the
            // caller and the local requestTime.
            scope.launch {
                requestExpandOutpaintResult(
                    expandBitmap,
                    this@CanvasRequestV2,
                    outpaintingAlgorithm,
                    canvasTool,
                    startTime,
                    requestTime,
                    listener
                )
            }
        }

    }

    /**
     * main detect Request
     * 主体检测
     *
     */
    fun requestMainDetect(
        canvasTool: Int,
        startTime: Long,
        bitmap: Bitmap?,
        type: AIStudioEditType,
        context: Algorithm.Context?,
        listener: CanvasRequestListenerV2
    ) {
        // Read first so the null-bitmap branch can report an elapsed time measured from this call.
        val requestTime = System.currentTimeMillis()
        // For a missing bitmap the listener still gets a result: empty prompt, commit id and chid,
        // null url, task and result, and the caller's edit type tagged as MainDetectRequest.
        if (bitmap == null) {
            scope.launch {
                // Only the time between this call and the coroutine starting, typically a few
                // milliseconds, since no server call is made on this path.
                val serverConsumption = System.currentTimeMillis() - requestTime
                // onRequestResult is a suspend function that moves to the main thread, which is
                // why it is called inside launch rather than directly.
                onRequestResult(
                    "",
                    canvasTool,
                    startTime,
                    "",
                    serverConsumption,
                    null,
                    null,
                    listener,
                    null,
                    type,
                    CanvasRequestType.MainDetectRequest,
                    ""
                )
            }

            // Returning here keeps the algorithm from being built and the detect helper from being
            // launched.
            return
        }
        val algorithm = MainDetect()
        // Same filter as every other request: width 0 or less drops the request without any
        // callback.
        val originalBitmap = if (bitmap.width <= 0) null else bitmap
        originalBitmap?.let {
            scope.launch {

                // The caller's optional Algorithm.Context is forwarded unchanged, null included.
                runMainDetect(
                    it,
                    context,
                    this@CanvasRequestV2,
                    algorithm,
                    canvasTool,
                    startTime,
                    requestTime,
                    listener,
                    type
                )
            }
        }
    }

    /**
     * redraw Request
     * 重绘
     *
     */
    fun requestRedraw(
        canvasTool: Int,
        startTime: Long,
        bitmap: Bitmap?,
        maskImageBase64: String?,
        prompt: String?,
        listener: CanvasRequestListenerV2
    ) {
        // Taken before the null check so both branches measure from the same instant.
        val requestTime = System.currentTimeMillis()
        //原图不存在，直接结束
        if (bitmap == null) {
            // The caller's prompt is echoed back in the failure result, even though no request is
            // sent.
            scope.launch {
                val serverConsumption = System.currentTimeMillis() - requestTime
                onRequestResult(
                    prompt,
                    canvasTool,
                    startTime,
                    "",
                    serverConsumption,
                    null,
                    null,
                    listener,
                    null,
                    AIStudioEditType.AIStudioTypePartRedraw,
                    CanvasRequestType.RedrawRequest,
                    ""
                )
            }
            return
        }
        // TextUtils.isEmpty is true for both null and "". For example, a mask of "abc" builds
        // Redraw(prompt, "abc"), while a null or "" mask builds PromptEdit(prompt), a prompt-only
        // edit.
        val algorithm = if (!TextUtils.isEmpty(maskImageBase64)) {
            Redraw(
                prompt,
                maskImageBase64
            )
        } else {
            PromptEdit(
                prompt
            )
        }
        // Both algorithm choices go through the same runRedraw helper, which also receives the
        // prompt separately.
        val redrawBitmap = if (bitmap.width <= 0) null else bitmap
        redrawBitmap?.let {
            scope.launch {
                runRedraw(
                    it,
                    this@CanvasRequestV2,
                    algorithm,
                    prompt,
                    canvasTool,
                    startTime,
                    requestTime,
                    listener
                )
            }
        }
    }

    /**
     * description ： 超分
     *
     */
    fun requestResolution(
        canvasTool: Int,
        startTime: Long,
        bitmap: Bitmap?,
        resolution: Resize.Resolution,
        listener: CanvasRequestListenerV2
    ) {

        // In this method requestTime only feeds the null-bitmap branch, because runResolution is
        // called without it.
        val requestTime = System.currentTimeMillis()
        // Resize is built before the null check, so a missing bitmap still constructs it and then
        // discards it.
        val algorithm = Resize(resolution)

        //原图不存在，直接结束
        if (bitmap == null) {
            // Reported as a super-resolution edit with ResolutionRequest, whatever resolution was
            // asked for.
            scope.launch {
                val serverConsumption = System.currentTimeMillis() - requestTime
                onRequestResult(
                    "",
                    canvasTool,
                    startTime,
                    "",
                    serverConsumption,
                    null,
                    null,
                    listener,
                    null,
                    AIStudioEditType.AIStudioTypeSuperResolution,
                    CanvasRequestType.ResolutionRequest,
                    ""
                )
            }
            return
        }

        val resolutionBitmap = if (bitmap.width <= 0) null else bitmap
        resolutionBitmap?.let {
            scope.launch {
                // Unlike the other helpers, runResolution receives startTime but not requestTime.
                runResolution(it, this@CanvasRequestV2, algorithm, canvasTool, startTime, listener)
            }
        }
    }

    /**
     * contour segmentation Request
     * 轮廓检测
     *
     */
    fun requestContourSegmentation(
        canvasTool: Int,
        startTime: Long,
        bitmap: Bitmap?,
        type: AIStudioEditType,
        listener: CanvasRequestListenerV2
    ) {
        // This request takes no context from the caller; it builds its own further down.
        val requestTime = System.currentTimeMillis()
        if (bitmap == null) {
            scope.launch {
                val serverConsumption = System.currentTimeMillis() - requestTime
                // Failure result for a missing bitmap, tagged ContourSegmentationRequest with the
                // caller's edit type.
                onRequestResult(
                    "",
                    canvasTool,
                    startTime,
                    "",
                    serverConsumption,
                    null,
                    null,
                    listener,
                    null,
                    type,
                    CanvasRequestType.ContourSegmentationRequest,
                    ""
                )
            }

            return
        }
        // A fresh Algorithm.Context is built with 5000L as its only argument for every call, so
        // callers cannot change it.
        val context = Algorithm.Context(
            5000L
        )
        val algorithm = ContourSegmentation()
        val originalBitmap = if (bitmap.width <= 0) null else bitmap
        originalBitmap?.let {
            scope.launch {
                // Here the context comes before the algorithm, an argument order that differs from
                // the other segmentation helpers.
                requestContourSegmentationResult(
                    it,
                    context,
                    algorithm,
                    this@CanvasRequestV2,
                    canvasTool,
                    startTime,
                    requestTime,
                    listener,
                    type
                )
            }
        }



    }

    /**
     * handwriting mask Request
     * 手写蒙层
     *
     */
    fun requestHandwritingMask(
        canvasTool: Int,
        startTime: Long,
        bitmap: Bitmap?,
        type: AIStudioEditType,
        context: Algorithm.Context?,
        listener: CanvasRequestListenerV2,
        currentImagePath: String
    ) {
        // currentImagePath is only used on the launched path; the null-bitmap result does not
        // carry it.
        val requestTime = System.currentTimeMillis()
        if (bitmap == null) {
            scope.launch {
                val serverConsumption = System.currentTimeMillis() - requestTime
                // Tagged HandWritingRequest, with the caller-supplied edit type passed through.
                onRequestResult(
                    "",
                    canvasTool,
                    startTime,
                    "",
                    serverConsumption,
                    null,
                    null,
                    listener,
                    null,
                    type,
                    CanvasRequestType.HandWritingRequest,
                    ""
                )
            }

            return
        }
        val algorithm = HandwritingSegmentation()
        val originalBitmap = if (bitmap.width <= 0) null else bitmap
        originalBitmap?.let {
            scope.launch {
                // The path and the optional context are forwarded to the helper alongside the
                // bitmap.
                runHandwritingMask(it,
                    context,
                    this@CanvasRequestV2,
                    algorithm,
                    canvasTool,
                    startTime,
                    currentImagePath,
                    requestTime,
                    listener,
                    type)
            }
        }
    }

    /**
     * watermark mask Request
     * 防水印蒙层
     *
     */
    fun requestWaterMask(
        canvasTool: Int,
        startTime: Long,
        bitmap: Bitmap?,
        type: AIStudioEditType,
        context: Algorithm.Context?,
        listener: CanvasRequestListenerV2,
        currentImagePath: String
    ) {
        // Same structure as the handwriting request; only the algorithm and the request type
        // differ.
        val requestTime = System.currentTimeMillis()
        if (bitmap == null) {
            scope.launch {
                val serverConsumption = System.currentTimeMillis() - requestTime
                // Tagged WaterMaskRequest for a missing bitmap.
                onRequestResult(
                    "",
                    canvasTool,
                    startTime,
                    "",
                    serverConsumption,
                    null,
                    null,
                    listener,
                    null,
                    type,
                    CanvasRequestType.WaterMaskRequest,
                    ""
                )
            }

            return
        }
        // WatermarkSegmentation takes no arguments, so every call sends the same algorithm
        // settings.
        val algorithm = WatermarkSegmentation()
        val originalBitmap = if (bitmap.width <= 0) null else bitmap
        originalBitmap?.let {
            scope.launch {
                runWaterMask(it,
                    context,
                    this@CanvasRequestV2,
                    algorithm,
                    canvasTool,
                    startTime,
                    currentImagePath,
                    requestTime,
                    listener,
                    type)
            }
        }
    }

    /**
     * fetch tag Request
     *
     */
    fun requestFetchTag(
        canvasTool: Int,
        startTime: Long,
        bitmap: Bitmap?,
        listener: CanvasRequestListenerV2,
        editType: AIStudioEditType,
        context: Algorithm.Context?,
        requestType: CanvasRequestType,
        currentImagePath: String
    ) {
        // FetchTag is built before the null check and thrown away if the bitmap is missing.
        val requestTime = System.currentTimeMillis()
        val algorithm = FetchTag()
        if (bitmap == null) {
            scope.launch {
                val serverConsumption = System.currentTimeMillis() - requestTime
                // Both editType and requestType come from the caller, so the same method can
                // report under different request types.
                onRequestResult(
                    "",
                    canvasTool,
                    startTime,
                    "",
                    serverConsumption,
                    null,
                    null,
                    listener,
                    null,
                    editType,
                    requestType,
                    ""
                )
            }

            return
        }
        val originalBitmap = if (bitmap.width <= 0) null else bitmap
        originalBitmap?.let {
            scope.launch {
                // context is accepted by this method but not passed to runFetchTag.
                runFetchTag(it,
                    algorithm,
                    this@CanvasRequestV2,
                    canvasTool,
                    startTime,
                    currentImagePath,
                    requestTime,
                    listener,
                    editType,
                    requestType)
            }
        }
    }

    /**
     * 全景分割
     *
     */
    fun requestPanoramaSegmentation(
        canvasTool: Int,
        startTime: Long,
        bitmap: Bitmap?,
        listener: CanvasRequestListenerV2,
        editType: AIStudioEditType,
        context: Algorithm.Context?,
        requestType: CanvasRequestType,
        currentImagePath: String
    ) {
        // Mirrors the fetch-tag request, including the caller-chosen requestType.
        val requestTime = System.currentTimeMillis()
        val algorithm = PanoramaSegmentation()
        if (bitmap == null) {
            scope.launch {
                val serverConsumption = System.currentTimeMillis() - requestTime
                // For a missing bitmap the caller's editType and requestType are echoed back with
                // empty ids and null results.
                onRequestResult(
                    "",
                    canvasTool,
                    startTime,
                    "",
                    serverConsumption,
                    null,
                    null,
                    listener,
                    null,
                    editType,
                    requestType,
                    ""
                )
            }

            return
        }
        val originalBitmap = if (bitmap.width <= 0) null else bitmap
        originalBitmap?.let {
            scope.launch {
                // Unlike fetch tag, this helper receives the optional context as well.
                runPanoramaSegmentation(it,
                    context,
                    this@CanvasRequestV2,
                    algorithm,
                    canvasTool,
                    startTime,
                    currentImagePath,
                    requestTime,
                    listener,
                    editType,
                    requestType)
            }
        }
    }

    /**
     * description ： 抠图
     *
     */
    fun requestMatting(
        canvasTool: Int,
        startTime: Long,
        bitmap: Bitmap?,
        maskImageBase64: String?,
        listener: CanvasRequestListenerV2
    ) {

        // Taken before the null check so both branches share one start instant.
        val requestTime = System.currentTimeMillis()

        //原图不存在，直接结束
        if (bitmap == null) {
            scope.launch {
                val serverConsumption = System.currentTimeMillis() - requestTime
                // Reported as a matting edit with MattingRequest.
                onRequestResult(
                    "",
                    canvasTool,
                    startTime,
                    "",
                    serverConsumption,
                    null,
                    null,
                    listener,
                    null,
                    AIStudioEditType.AIStudioTypeMatting,
                    CanvasRequestType.MattingRequest,
                    ""
                )
            }
            return
        }

        // The mask, which may be null, is handed to Matting as given, with no emptiness check like
        // the one in the redraw request.
        val algorithm = Matting(maskImageBase64)
        val mattingBitmap = if (bitmap.width <= 0) null else bitmap
        mattingBitmap?.let {
            scope.launch {
                // Only the bitmap, the algorithm and the timings go to the helper; the mask
                // travels inside the algorithm object.
                runMatting(it,
                    this@CanvasRequestV2,
                    algorithm,
                    canvasTool,
                    startTime,
                    requestTime,
                    listener)
            }
        }
    }


    /**
     * description ： 擦除
     *
     */
    fun requestErase(
        canvasTool: Int,
        startTime: Long,
        bitmap: Bitmap?,
        watermarkMaskBase64: String?,
        userMaskBase64: String?,
        listener: CanvasRequestListenerV2
    ) {

        // No algorithm object is built here; both masks are passed raw to the helper.
        val requestTime = System.currentTimeMillis()

        //原图不存在，直接结束
        if (bitmap == null) {
            scope.launch {
                val serverConsumption = System.currentTimeMillis() - requestTime
                // This failure result passes "" as retUrl, where every other request passes null,
                // so listeners see an empty string rather than null for a missing erase input.
                onRequestResult(
                    "",
                    canvasTool,
                    startTime,
                    "",
                    serverConsumption,
                    "",
                    null,
                    listener,
                    null,
                    AIStudioEditType.AIStudioTypeEliminate,
                    CanvasRequestType.EliminateRequest,
                    ""
                )
            }
            return
        }

        val eraseBitmap = if (bitmap.width <= 0) null else bitmap
        eraseBitmap?.let {
            scope.launch {
                // Either mask may be null; the helper receives them in watermark-then-user order,
                // ahead of the bitmap.
                requestEraseResult(watermarkMaskBase64,
                    userMaskBase64,
                    it,
                    this@CanvasRequestV2,
                    canvasTool,
                    startTime,
                    requestTime,
                    listener)
            }
        }
    }

    /**
     * description ：安审
     *
     */
    fun requestSecurityCheck(
        canvasTool: Int,
        sessionId: String?,
        fid: String,
        taskId: String,
        auditType: Int,
        bitmap: Bitmap?,
        listener: CanvasImageRequestListener
    ) {
        //原图不存在，直接结束
        if (bitmap == null) {
            // This request uses a different listener type, so its empty result goes through
            // reportEmptySecurityResult instead of onRequestResult, and no elapsed time is
            // measured.
            scope.launch {
                reportEmptySecurityResult(listener)
            }
            // Returning here skips the width check and the audit launch.
            return
        }

        // A width of 0 or less drops the audit without any callback.
        val securityCheckBitmap = if (bitmap.width <= 0) null else bitmap
        securityCheckBitmap?.let {
            scope.launch {
                // The session id may be null; fid, taskId and auditType are forwarded unchanged.
                runSecurityCheck(it, sessionId, fid, taskId, auditType, listener)
            }
        }
    }

    /**
     * Cancels the SupervisorJob, which also cancels running helpers. A request made afterwards
     * launches a coroutine that is cancelled at once, so its listener is never called.
     */
    fun close() {
        scope.cancel()
    }

    /**
     * internal, so it can be called from anywhere in the same module, such as helpers that are
     * given this instance.
     */
    internal suspend fun onRequestResult(prompt: String?,
                                        canvasTool: Int,
                                        startTime: Long,
                                        commitId: String,
                                        serverConsumption: Long,
                                        retUrl: String?,
                                        task: ImageProcessTask?,
                                        listener: CanvasRequestListenerV2?,
                                        result: AlgorithmEditResult?,
                                        editType: AIStudioEditType,
                                        canvasRequestType: CanvasRequestType,
                                        chid: String?) {
        // withContext suspends the calling coroutine until the listener call on the main thread
        // returns, so listener code runs on the UI thread and the caller resumes afterwards.
        withContext(Dispatchers.Main) {
            // The argument order differs from this method's own parameters: result comes after
            // task and the listener is first; the values are passed through unchanged.
            notifyListenerResult(listener,
                prompt,
                canvasTool,
                startTime,
                commitId,
                serverConsumption,
                retUrl,
                task,
                result,
                editType,
                canvasRequestType,
                chid)
        }
    }
}
