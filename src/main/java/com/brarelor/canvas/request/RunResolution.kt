/*
 * Sends a bitmap's bytes to a Resize algorithm, using the TIMEOUT30s of CanvasRequestV2 and the
 * EditorStatTracker session id, utdid and uid as params. It reports the result as a
 * super-resolution edit of type ResolutionRequest.
 */
package com.brarelor.canvas.request

import android.graphics.Bitmap
import app.stat.EditorStatTracker
import com.brarelor.canvas.AIStudioEditType
import com.brarelor.canvas.utils.CanvasImageUtils
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.Algorithm
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.Resize

/**
 * Super resolution of CanvasRequestV2. The caller passes no request time, so the duration is
 * measured from the start of this function.
 */
internal suspend fun runResolution(
    bitmap: Bitmap,
    canvasRequestV2: CanvasRequestV2,
    algorithm: Resize,
    canvasTool: Int,
    startTime: Long,
    listener: CanvasRequestListenerV2?
) {
    // Taken before the bitmap is read into bytes, so the duration counts that reading as well as
    // the request. For example, 150 ms of reading and 2000 ms of request report 2150.
    val start = System.currentTimeMillis()
    val imageBytes = CanvasImageUtils.readBytes(bitmap)
    val commonParams = HashMap<String, String>()
    val requestContext = Algorithm.Context(
        canvasRequestV2.TIMEOUT30s,
        commonParams
    )
    commonParams["session_id"] = EditorStatTracker.sessionId
    commonParams["utdid"] = EditorStatTracker.utdid
    commonParams["ucid"] = EditorStatTracker.uid

    val resultImage = algorithm.processImage(
        Algorithm.InputImage.Bytes(imageBytes),
        requestContext
    )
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
        AIStudioEditType.AIStudioTypeSuperResolution,
        CanvasRequestType.ResolutionRequest,
        resultImage.chid
    )
}
