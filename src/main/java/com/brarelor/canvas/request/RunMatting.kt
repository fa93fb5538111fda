/*
 * Sends a bitmap's bytes to a matting algorithm, using the TIMEOUT30s of CanvasRequestV2 and the
 * EditorStatTracker session id, utdid and uid as params. It then reports the result through
 * onRequestResult as a matting edit of type MattingRequest, with the result's image url and chid.
 */
package com.brarelor.canvas.request

import android.graphics.Bitmap
import app.stat.EditorStatTracker
import com.brarelor.canvas.AIStudioEditType
import com.brarelor.canvas.utils.CanvasImageUtils
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.Algorithm
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.Matting

/**
 * Matting of CanvasRequestV2, reported as a matting edit.
 */
internal suspend fun runMatting(
    bitmap: Bitmap,
    canvasRequestV2: CanvasRequestV2,
    algorithm: Matting,
    canvasTool: Int,
    startTime: Long,
    start: Long,
    listener: CanvasRequestListenerV2?
) {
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
    // Taken once the algorithm has returned its result, so the whole request counts toward the
    // duration, starting from the caller's start.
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
        AIStudioEditType.AIStudioTypeMatting,
        CanvasRequestType.MattingRequest,
        resultImage.chid
    )
}
