/*
 * Sends a bitmap to a caller-supplied Outpainting algorithm and reports the returned image to the
 * canvas request as an expand edit. The request carries TIMEOUT30s and the tracker's session and
 * user params. Elapsed time since start is forwarded together with the result URL and chid.
 */
package com.brarelor.canvas.request

import android.graphics.Bitmap
import com.brarelor.canvas.AIStudioEditType
import com.brarelor.canvas.utils.CanvasImageUtils
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.Algorithm
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.Outpainting
import app.stat.EditorStatTracker
import java.util.HashMap

internal suspend fun requestExpandOutpaintResult(
    bitmap: Bitmap,
    canvasRequestV2: CanvasRequestV2,
    outpainting: Outpainting,
    canvasTool: Int,
    startTime: Long,
    start: Long,
    listener: CanvasRequestListenerV2?
) {
    val imageBytes = CanvasImageUtils.readBytes(bitmap)
    val commonParams = HashMap<String, String>()
    val context = Algorithm.Context(
        canvasRequestV2.TIMEOUT30s,
        commonParams
    )
    commonParams["session_id"] = EditorStatTracker.sessionId
    commonParams["utdid"] = EditorStatTracker.utdid
    commonParams["ucid"] = EditorStatTracker.uid

    val resultImage = outpainting.processImage(
        Algorithm.InputImage.Bytes(imageBytes),
        context
    )
    val duration = System.currentTimeMillis() - start
    // These are the same edit and request types used by requestExpandResult, which reports an
    // expand with no image.
    val editType = AIStudioEditType.AIStudioTypeExpand
    val requestType = CanvasRequestType.ExpandRequest
    val sourceUrl = resultImage.resultImageUrl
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
        editType,
        requestType,
        resultImage.chid
    )
}
