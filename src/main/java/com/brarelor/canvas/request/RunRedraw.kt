/*
 * Sends a bitmap's bytes to any algorithm whose result is an AlgorithmEditResult, using the
 * TIMEOUT30s of CanvasRequestV2 and the EditorStatTracker ids as params. It reports the result as
 * a part redraw of type RedrawRequest. Unlike the other runners here, it passes the prompt, which
 * may be null, as the first argument of onRequestResult rather than an empty string.
 */
package com.brarelor.canvas.request

import android.graphics.Bitmap
import app.stat.EditorStatTracker
import com.brarelor.canvas.AIStudioEditType
import com.brarelor.canvas.utils.CanvasImageUtils
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.Algorithm
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.AlgorithmEditResult

/**
 * Redraw (or prompt edit) of CanvasRequestV2, reported with the user's prompt as a part redraw.
 */
internal suspend fun runRedraw(
    bitmap: Bitmap,
    canvasRequestV2: CanvasRequestV2,
    algorithm: Algorithm<AlgorithmEditResult>,
    prompt: String?,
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

    // The prompt does not reach the algorithm: only the image bytes and the context are sent.
    val resultImage = algorithm.processImage(
        Algorithm.InputImage.Bytes(imageBytes),
        requestContext
    )
    val duration = System.currentTimeMillis() - start
    canvasRequestV2.onRequestResult(
        prompt,
        canvasTool,
        startTime,
        "",
        duration,
        resultImage.resultImageUrl,
        null,
        listener,
        resultImage,
        AIStudioEditType.AIStudioTypePartRedraw,
        CanvasRequestType.RedrawRequest,
        resultImage.chid
    )
}
