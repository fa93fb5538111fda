/*
 * Sends a bitmap's bytes to a main-detect algorithm and reports the result to
 * CanvasRequestV2.onRequestResult as a MainDetectRequest of the caller's edit type. The request
 * context carries the session id, utdid and uid from EditorStatTracker as params. It also takes
 * the caller's timeout when a context is given.
 */
package com.brarelor.canvas.request

import android.graphics.Bitmap
import app.stat.EditorStatTracker
import com.brarelor.canvas.AIStudioEditType
import com.brarelor.canvas.utils.CanvasImageUtils
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.Algorithm
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.MainDetect

/**
 * Main detect of CanvasRequestV2: keeps the caller's timeout when a context is given, and reports
 * a MainDetectRequest of the given edit type.
 */
internal suspend fun runMainDetect(
    bitmap: Bitmap,
    context: Algorithm.Context?,
    canvasRequestV2: CanvasRequestV2,
    algorithm: MainDetect,
    canvasTool: Int,
    startTime: Long,
    start: Long,
    listener: CanvasRequestListenerV2?,
    type: AIStudioEditType
) {
    val imageBytes = CanvasImageUtils.readBytes(bitmap)
    val commonParams = HashMap<String, String>()
    // Only the timeout is taken from the caller's context, and its params are not carried over. A
    // null context leaves the timeout at whatever Algorithm.Context uses by default.
    val requestContext =
        if (context != null) Algorithm.Context(context.timeout, commonParams) else Algorithm.Context(
            params = commonParams
        )
    commonParams["session_id"] = EditorStatTracker.sessionId
    commonParams["utdid"] = EditorStatTracker.utdid
    commonParams["ucid"] = EditorStatTracker.uid

    val resultImage = algorithm.processImage(
        Algorithm.InputImage.Bytes(imageBytes),
        requestContext
    )
    // Measured from the caller's start, so time the caller spent before this call is counted along
    // with the request.
    val duration = System.currentTimeMillis() - start
    canvasRequestV2.onRequestResult(
        "",
        canvasTool,
        startTime,
        "",
        duration,
        resultImage.resultImageUrl,
        null,
        listener,
        resultImage,
        type,
        CanvasRequestType.MainDetectRequest,
        resultImage.chid
    )
}
