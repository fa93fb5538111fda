/*
 * Runs contour segmentation on a bitmap and reports the outcome to the canvas request. The bitmap
 * is read into bytes and sent with the tracker's session_id, utdid and ucid as common params. The
 * returned image's URL and chid, plus the time elapsed since start, are then handed to
 * onRequestResult, tagged as a contour segmentation request.
 */
package com.brarelor.canvas.request

import android.graphics.Bitmap
import com.brarelor.canvas.AIStudioEditType
import com.brarelor.canvas.utils.CanvasImageUtils
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.Algorithm
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.ContourSegmentation
import app.stat.EditorStatTracker
import java.util.HashMap

internal suspend fun requestContourSegmentationResult(
    bitmap: Bitmap,
    context: Algorithm.Context?,
    contourSegmentation: ContourSegmentation,
    canvasRequestV2: CanvasRequestV2,
    canvasTool: Int,
    startTime: Long,
    start: Long,
    listener: CanvasRequestListenerV2?,
    type: AIStudioEditType
) {
    val imageBytes = CanvasImageUtils.readBytes(bitmap)
    val commonParams = HashMap<String, String>()
    // Keeps the caller's timeout if a context was given, otherwise uses the default one
    val requestContext =
        if (context != null) Algorithm.Context(context.timeout, commonParams) else Algorithm.Context(
            params = commonParams
        )
    commonParams["session_id"] = EditorStatTracker.sessionId
    commonParams["utdid"] = EditorStatTracker.utdid
    commonParams["ucid"] = EditorStatTracker.uid

    val resultImage = contourSegmentation.processImage(
        Algorithm.InputImage.Bytes(imageBytes),
        requestContext
    )
    // Elapsed milliseconds are counted from start and so include the processImage call; startTime
    // is forwarded separately as its own value.
    val duration = System.currentTimeMillis() - start
    val sourceUrl = resultImage.resultImageUrl
    // Prompt and commitId go out as empty strings and task as null; unlike the erase and expand
    // paths, the edit type is taken from the caller.
    canvasRequestV2.onRequestResult(
        "",
        canvasTool,
        startTime,
        "",
        duration,
        sourceUrl,
        null,
        listener,
        resultImage,
        type,
        CanvasRequestType.ContourSegmentationRequest,
        resultImage.chid
    )
}
