/*
 * Runs panorama segmentation on a bitmap's bytes and reports the result through
 * CanvasRequestV2.onRequestResult. The edit and request types are whichever ones the caller
 * passes, so one function serves several kinds of edit. The request uses the caller's timeout when
 * a context is given and carries the EditorStatTracker ids as params.
 */
package com.brarelor.canvas.request

import android.graphics.Bitmap
import app.stat.EditorStatTracker
import com.brarelor.canvas.AIStudioEditType
import com.brarelor.canvas.utils.CanvasImageUtils
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.Algorithm
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.PanoramaSegmentation

/**
 * Panorama segmentation of CanvasRequestV2, reported with the caller's edit and request types.
 */
internal suspend fun runPanoramaSegmentation(
    bitmap: Bitmap,
    context: Algorithm.Context?,
    canvasRequestV2: CanvasRequestV2,
    algorithm: PanoramaSegmentation,
    canvasTool: Int,
    startTime: Long,
    currentImagePath: String,
    start: Long,
    listener: CanvasRequestListenerV2?,
    editType: AIStudioEditType,
    requestType: CanvasRequestType
) {
    val imageBytes = CanvasImageUtils.readBytes(bitmap)
    val commonParams = HashMap<String, String>()
    // A null context yields one with only params set, so the timeout is the Context's default. Any
    // params in the caller's context are dropped either way.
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
    // Counted from the caller's start. For example, a start of 1000 and a result at 4200 ms report
    // 3200.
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
        editType,
        requestType,
        resultImage.chid
    )
}
