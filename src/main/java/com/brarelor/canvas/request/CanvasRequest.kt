/*
 * Sends canvas edit requests to image-processing algorithm objects and passes their outcomes back
 * through a listener. Each public request method builds an algorithm from its arguments and
 * launches it in one shared coroutine scope, usually together with the current edit history. The
 * algorithm's completion is routed into onRequestResult, which moves to the main thread before
 * calling CanvasRequestListener. A null bitmap gets an immediate empty reply so the caller still
 * hears back, but a bitmap whose width is zero or negative gets no callback at all. The security
 * check reports through CanvasImageRequestListener instead, and close cancels the shared scope,
 * ending all work.
 */
package com.brarelor.canvas.request

import android.graphics.Bitmap
import android.text.TextUtils

import com.brarelor.canvas.AIStudioEditType
import com.bririlin.kmp_ai_studio.image_editor.history.v2.EditHistory
import com.bririlin.kmp_ai_studio.image_editor.history.v2.net.ImageProcessTask
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.Algorithm
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.AlgorithmEditResult
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.ContourSegmentation
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.Eliminate
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.FetchTag
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.MainDetect
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.Matting
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.Outpainting
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.PanoramaSegmentation
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.PromptEdit
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.Redraw
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.Resize
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.SecurityCheck
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.WatermarkSegmentation

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The history is read inside each launched coroutine, not when the request method is called.
 * Assigning a new history therefore also affects requests whose coroutine has not yet started.
 */
class CanvasRequest(var history: EditHistory) {

    /**
     * Every request runs in this scope. SupervisorJob stops one failed request from cancelling the
     * others, and Default keeps algorithm calls off the main thread. The empty handler swallows
     * uncaught exceptions, so a request that throws never reaches its listener.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default + CoroutineExceptionHandler { _, _ ->
    })

    /**
     * Runs Resize at the requested resolution and reports the outcome as a super-resolution edit
     * of type ResolutionRequest. A null bitmap is answered with an empty commit id, zero
     * consumption, and a null task and result.
     */
    fun requestResolution(bitmap: Bitmap?,resolution: Resize.Resolution, listener: CanvasRequestListener) {
        val algorithm = Resize(resolution)
        if (bitmap == null) {
            // This is launched rather than called directly because onRequestResult suspends. The
            // empty reply therefore reaches the listener on the main thread after this method has
            // returned.
            scope.launch {
                onRequestResult(
                    commitId = "",
                    serverConsumption = 0L,
                    task = null,
                    listener = listener,
                    result = null,
                    editType = AIStudioEditType.AIStudioTypeSuperResolution,
                    canvasRequestType = CanvasRequestType.ResolutionRequest
                )
            }
        } else {
            // A width of zero or less becomes null, so the let block is skipped. Nothing is
            // launched and the listener is never called, unlike the null case above.
            val bitmap = if (bitmap.width <= 0) null else bitmap
            bitmap?.let {
                scope.launch {
                    // Context(1000 * 30) is a 30,000 ms timeout, and "320_" is passed positionally
                    // as the extraKey. The callback maps its arguments onto onRequestResult: the
                    // history id becomes the commit id, and the task's taskId fills the
                    // serverConsumption slot, or 0 when there is no task. The task and result are
                    // passed through unchanged.
                    algorithm.execute(
                        bitmap = bitmap,
                        context = Algorithm.Context(1000 * 30),
                        abilityName = history?.ability,
                        "320_",
                        editHistory = history,
                        currentImage = null,
                        prevImage = null,
                        step = 0,
                        historyId = null,
                        userMaskBase64 = null,
                        panel = "BrareLorCanvasView:requestResolution"
                    ) { historyId, task, result ->
                        onRequestResult(
                            historyId,
                            task?.taskId ?: 0,
                            task,
                            listener,
                            result,
                            AIStudioEditType.AIStudioTypeSuperResolution,
                            CanvasRequestType.ResolutionRequest
                        )
                    }
                }
            }
        }
    }

    /**
     * Requests outpainting. The target shape, original image shape, centre location and rotation
     * are passed to Outpainting without any checks. The bitmap is non-null here, so there is no
     * immediate empty reply, and a zero or negative width silently skips the request.
     */
    fun requestExpand(
        bitmap: Bitmap,
        outpainting_shape: Pair<Int, Int>,
        outpainting_ori_image_shape: Pair<Int, Int>,
        outpainting_central_point_location: Pair<Float, Float>,
        roration: Int,
        listener: CanvasRequestListener
    ) {
        val algorithm = Outpainting(
            outpainting_shape,
            outpainting_ori_image_shape,
            outpainting_central_point_location,
            roration
        )

        val bitmap = if (bitmap.width > 0) bitmap else null
        bitmap?.let {
            scope.launch {
                // Uses the same 30,000 ms timeout and the same callback mapping as
                // requestResolution, but is reported as AIStudioTypeExpand with ExpandRequest.
                algorithm.execute(
                    bitmap,
                    context = Algorithm.Context(1000 * 30),
                    abilityName = history?.ability,
                    "300_",
                    editHistory = history,
                    currentImage = null,
                    prevImage = null,
                    step = 0,
                    historyId = null,
                    userMaskBase64 = null,
                    panel = "BrareLorCanvasView:requestExpand"
                ) { historyId, task, result ->
                    onRequestResult(
                        historyId,
                        task?.taskId ?: 0,
                        task,
                        listener,
                        result,
                        AIStudioEditType.AIStudioTypeExpand,
                        CanvasRequestType.ExpandRequest
                    )
                }
            }

        }
    }

    /**
     * Runs Matting on the bitmap. The optional Base64 mask string goes into the Matting
     * constructor, while execute's own userMaskBase64 argument stays null. A null bitmap gets the
     * empty reply typed as a matting request.
     */
    fun requestMatting(
        bitmap: Bitmap?,
        maskImageBase64: String?,
        listener: CanvasRequestListener
    ) {
        if (bitmap == null) {
            scope.launch {
                onRequestResult(
                    commitId = "",
                    serverConsumption = 0L,
                    task = null,
                    listener = listener,
                    result = null,
                    editType = AIStudioEditType.AIStudioTypeMatting,
                    canvasRequestType = CanvasRequestType.MattingRequest
                )
            }
        } else {
            // The algorithm is only built on this path, after the null check has passed.
            val algorithm = Matting(maskImageBase64)
            val bitmap = if (bitmap.width > 0) bitmap else null
            bitmap?.let {
                scope.launch {
                    algorithm.execute(
                        bitmap,
                        context = Algorithm.Context(1000 * 30),
                        abilityName = history?.ability,
                        "310_",
                        editHistory = history,
                        currentImage = null,
                        prevImage = null,
                        step = 0,
                        historyId = null,
                        userMaskBase64 = null,
                        panel = "BrareLorCanvasView:requestMatting"
                    ) { historyId, task, result ->
                        onRequestResult(
                            historyId,
                            task?.taskId ?: 0,
                            task,
                            listener,
                            result,
                            AIStudioEditType.AIStudioTypeMatting,
                            CanvasRequestType.MattingRequest
                        )
                    }
                }
            }
        }
    }


    /**
     * Edits the image from a text prompt and reports it as AIStudioTypePartRedraw, whichever
     * algorithm is picked below. A null bitmap gets the empty reply without any algorithm being
     * built.
     */
    fun requestRedraw(
        bitmap: Bitmap?,
        maskImageBase64: String?,
        prompt: String?,
        listener: CanvasRequestListener
    ) {
        if (bitmap == null) {
            scope.launch {
                onRequestResult(
                    commitId = "",
                    serverConsumption = 0L,
                    task = null,
                    listener = listener,
                    result = null,
                    editType = AIStudioEditType.AIStudioTypePartRedraw,
                    canvasRequestType = CanvasRequestType.RedrawRequest
                )
            }
        } else {
            // TextUtils.isEmpty is true for both null and "". So a mask of null or "" selects
            // PromptEdit(prompt), which receives no mask. A mask such as "abc" selects
            // Redraw(prompt, "abc"). The prompt itself is forwarded unchecked in either case, even
            // when it is null.
            val algorithm: Algorithm = if (!TextUtils.isEmpty(maskImageBase64)) {
                Redraw(prompt, maskImageBase64)
            } else {
                PromptEdit(prompt)
            }
            val bitmap = if (bitmap.width > 0) bitmap else null
            bitmap?.let {
                scope.launch {
                    algorithm.execute(
                        bitmap,
                        context = Algorithm.Context(1000 * 30),
                        abilityName = history?.ability,
                        "290_",
                        editHistory = history,
                        currentImage = null,
                        prevImage = null,
                        step = 0,
                        historyId = null,
                        userMaskBase64 = null,
                        panel = "BrareLorCanvasView:requestRedraw"
                    ) { historyId, task, result ->
                        onRequestResult(
                            historyId,
                            task?.taskId ?: 0,
                            task,
                            listener,
                            result,
                            AIStudioEditType.AIStudioTypePartRedraw,
                            CanvasRequestType.RedrawRequest
                        )
                    }
                }
            }
        }

    }

    /**
     * Unlike the fixed-type requests, the caller chooses both the edit type and the request type
     * that are reported back. The caller also supplies the Algorithm.Context, which may be null,
     * instead of the 30,000 ms context that this class builds elsewhere.
     */
    fun requestPanoramaSegmentation(
        bitmap: Bitmap?,
        listener: CanvasRequestListener, editType: AIStudioEditType, context: Algorithm.Context?, requestType: CanvasRequestType
    ) {
        val algorithm = PanoramaSegmentation()
        if (bitmap == null) {
            scope.launch {
                onRequestResult(
                    commitId = "",
                    serverConsumption = 0L,
                    task = null,
                    listener = listener,
                    result = null,
                    editType = editType,
                    canvasRequestType = requestType
                )
            }
        } else {
            val bitmap = if (bitmap.width > 0) bitmap else null
            bitmap?.let {
                scope.launch {
                    // After the extra key, the arguments are positional in the order used by name
                    // in requestResolution: history, null current and previous images, step 0,
                    // null history id, null user mask, and finally the panel label.
                    algorithm.execute(
                        bitmap,
                        context = context,
                        abilityName = history?.ability,
                        "300_", history, null, null, 0, null, null,"AiCanvas_request_PanoramaSegmentation"
                    ) { historyId, task, result ->
                        onRequestResult(
                            historyId, task?.taskId ?: 0, task, listener, result, editType, requestType
                        )

                    }
                }
            }
        }
    }

    /**
     * Runs MainDetect. The caller picks the edit type and the context, but the request type is
     * always MainDetectRequest, on both the null path and the result path.
     */
    fun requestMainDetect(
        bitmap: Bitmap?, type: AIStudioEditType,
        context: Algorithm.Context?, listener: CanvasRequestListener,
    ) {
        if (bitmap == null) {
            scope.launch {
                onRequestResult(
                    commitId = "",
                    serverConsumption = 0L,
                    task = null,
                    listener = listener,
                    result = null,
                    editType = type,
                    canvasRequestType = CanvasRequestType.MainDetectRequest
                )
            }
        } else {
            val algorithm = MainDetect()
            val bitmap = if (bitmap.width > 0) bitmap else null
            bitmap?.let {
                scope.launch {
                    algorithm.execute(
                        bitmap,
                        context = context,
                        abilityName = history?.ability,
                        "300_", history, null, null, 0, null, null,"AiCanvas_request_MainDetect"
                    ) { historyId, task, result ->
                        onRequestResult(
                            historyId, task?.taskId ?: 0, task, listener, result, type, CanvasRequestType.MainDetectRequest
                        )
                    }
                }
            }
        }
    }

    /**
     * Runs FetchTag with the same shape as requestPanoramaSegmentation. The caller picks the edit
     * type, the request type and a possibly null context, and each of them is echoed back to the
     * listener unchanged.
     */
    fun requestFetchTag(
        bitmap: Bitmap?, listener: CanvasRequestListener, editType: AIStudioEditType,
        context: Algorithm.Context?, requestType: CanvasRequestType
    ) {
        val algorithm = FetchTag()
        if (bitmap == null) {
            scope.launch {
                onRequestResult(
                    commitId = "",
                    serverConsumption = 0L,
                    task = null,
                    listener = listener,
                    result = null,
                    editType = editType,
                    canvasRequestType = requestType
                )
            }
        } else {
            val bitmap = if (bitmap.width > 0) bitmap else null
            bitmap?.let {
                scope.launch {
                    algorithm.execute(
                        bitmap,
                        context = context,
                        abilityName = history?.ability,
                        "300_", history, null, null, 0, null, null,"AiCanvas_request_FetchTag"
                    ) { historyId, task, result ->
                        onRequestResult(
                            historyId, task?.taskId ?: 0, task, listener, result, editType, requestType
                        )

                    }
                }
            }
        }
    }

    /**
     * Runs WatermarkSegmentation. The caller picks the edit type and a possibly null context,
     * while the request type is always WaterMaskRequest.
     */
    fun requestWaterMask(
        bitmap: Bitmap?, type: AIStudioEditType, context: Algorithm.Context?,
        listener: CanvasRequestListener, currentImagePath: String
    ) {
        if (bitmap == null) {
            scope.launch {
                onRequestResult(
                    commitId = "",
                    serverConsumption = 0L,
                    task = null,
                    listener = listener,
                    result = null,
                    editType = type,
                    canvasRequestType = CanvasRequestType.WaterMaskRequest
                )
            }
        } else {
            val algorithm = WatermarkSegmentation()
            val bitmap = if (bitmap.width > 0) bitmap else null
            bitmap?.let {
                scope.launch {
                    algorithm.execute(
                        bitmap,
                        context = context,
                        abilityName = history?.ability,
                        "300_", history, null, null, 0, null, null,"AiCanvas_request_WaterMarkSegmentation"
                    ) { historyId, task, result ->
                        onRequestResult(
                            historyId, task?.taskId ?: 0, task, listener, result, type, CanvasRequestType.WaterMaskRequest
                        )
                    }
                }
            }
        }
    }

    /**
     * Runs ContourSegmentation. The caller picks the edit type, and the request type is always
     * ContourSegmentationRequest.
     */
    fun requestContourSegmentation(
        bitmap: Bitmap?,
        type: AIStudioEditType,
        listener: CanvasRequestListener
    ) {
        if (bitmap == null) {
            scope.launch {
                onRequestResult(
                    commitId = "",
                    serverConsumption = 0L,
                    task = null,
                    listener = listener,
                    result = null,
                    editType = type,
                    canvasRequestType = CanvasRequestType.ContourSegmentationRequest
                )
            }
        } else {
            // A 5,000 ms timeout, shorter than the fixed 30,000 ms used by the resolution, expand,
            // matting, redraw and erase requests.
            val context = Algorithm.Context(1000 * 5)
            val algorithm = ContourSegmentation()
            val bitmap = if (bitmap.width > 0) bitmap else null
            bitmap?.let {
                scope.launch {
                    algorithm.execute(
                        bitmap,
                        context = context,
                        abilityName = history?.ability,
                        "300_", history, null, null, 0, null, null,"AiCanvas_request_ContourSegmentation"
                    ) { historyId, task, result ->
                        onRequestResult(
                            historyId,
                            task?.taskId ?: 0,
                            task,
                            listener,
                            result,
                            type,
                            CanvasRequestType.ContourSegmentationRequest
                        )
                    }
                }
            }
        }
    }

    /**
     * Runs Eliminate on the bitmap. The watermark mask arrives as a ByteArray despite its name,
     * and the user mask arrives as a string. Both are passed positionally after historyId.
     */
    fun requestErase(
        bitmap: Bitmap?,
        watermarkMaskBase64: ByteArray?,
        userMaskBase64: String?,
        listener: CanvasRequestListener
    ) {
        if (bitmap == null) {
            scope.launch {
                onRequestResult(
                    commitId = "",
                    serverConsumption = 0L,
                    task = null,
                    listener = listener,
                    result = null,
                    editType = AIStudioEditType.AIStudioTypeEliminate,
                    canvasRequestType = CanvasRequestType.EliminateRequest
                )
            }
        } else {
            val bitmap = if (bitmap.width > 0) bitmap else null
            bitmap?.let {
                scope.launch {
                    // Unlike the other algorithms, Eliminate's execute is awaited for a return
                    // value instead of taking a completion callback. It also receives a null
                    // editHistory rather than the shared history.
                    val wret = Eliminate().execute(
                        bitmap,
                        Algorithm.Context(timeoutMS = 1000 * 30),
                        abilityName = history?.ability,
                        extraKey = "270_",
                        editHistory = null, currentImage = null,
                        prevImage = null,
                        step = 0,
                        historyId = null,
                        watermarkMaskBase64,
                        userMaskBase64,
                        previewSize = null, panel = "requestErase"
                    )
                    // The returned object is passed as the task, and its historyId becomes the
                    // commit id, or "" when it is null. Consumption is 0 and the result is always
                    // null, so a null return still reaches the listener as an empty reply.
                    onRequestResult(
                        wret?.historyId ?: "",
                        0L,
                        wret,
                        listener,
                        null,
                        AIStudioEditType.AIStudioTypeEliminate,
                        CanvasRequestType.EliminateRequest
                    )
                }
            }
        }
    }

    /**
     * Audits the bitmap through SecurityCheck, passing sessionId, fid, taskId and auditType as
     * sessionBase, fid, taskName and bizIdentifier. Results go to CanvasImageRequestListener, not
     * through onRequestResult.
     */
    fun requestSecurityCheck(
        sessionId: String?, fid: String, taskId: String, auditType: Int,
        bitmap: Bitmap?, listener: CanvasImageRequestListener
    ) {
        if (bitmap == null) {
            scope.launch {
                // This failure call runs on the Default dispatcher, because nothing here switches
                // to the main thread.
                listener.onImageRequestFail()
            }
        } else {
            // As in the other requests, a zero or negative width skips the check, and neither
            // listener method is called.
            val bitmap = if (bitmap.width > 0) bitmap else null
            bitmap?.let {
                scope.launch {
                    val algorithm = SecurityCheck()
                    algorithm.execute(
                        bitmap, sessionBase = sessionId, fid = fid, taskName = taskId, bizIdentifier = auditType
                    ) {
                        // A null value from the check counts as failure, and any other value goes
                        // to onImageRequestFinished. Both calls run on whatever thread
                        // SecurityCheck uses for its callback.
                        if (it == null) {
                            listener.onImageRequestFail()
                        } else {
                            listener.onImageRequestFinished(it)
                        }
                    }
                }
            }
        }
    }

    /**
     * Does no processing. It only posts an empty reply with the caller's edit and request types,
     * so the caller receives it through the same listener path as the real requests.
     */
    fun requestResize(
        listener: CanvasRequestListener,
        requestType: CanvasRequestType,
        type: AIStudioEditType
    ) {
        scope.launch {
            onRequestResult(
                commitId = "",
                serverConsumption = 0L,
                task = null,
                listener = listener,
                result = null,
                editType = type,
                canvasRequestType = requestType
            )
        }
    }

    /**
     * This is the single delivery point for CanvasRequestListener replies. Because it suspends, it
     * is only called from coroutines in the shared scope, and the calling coroutine waits until
     * the listener returns. A null listener makes the call do nothing.
     */
    internal suspend fun onRequestResult(
        commitId: String,
        serverConsumption: Long,
        task: ImageProcessTask?,
        listener: CanvasRequestListener?,
        result: AlgorithmEditResult?,
        editType: AIStudioEditType,
        canvasRequestType: CanvasRequestType
    ) {
        // deliver the result to the listener on the main thread
        withContext(Dispatchers.Main) {
            listener?.onRequestResult(
                commitId,
                serverConsumption,
                task,
                result,
                editType,
                canvasRequestType
            )
        }
    }

    /**
     * Cancels the shared scope. This stops in-flight requests, including replies still waiting to
     * switch to the main thread. A cancelled scope cannot start new coroutines, so any request
     * made after close does nothing and never calls its listener.
     */
    fun close() {
        scope?.cancel()
    }


}
