/*
 * Sends a bitmap for erasing and reports the result to the canvas request. The watermark and user
 * masks are wrapped into one Erase algorithm. The bitmap bytes go out with the request's
 * TIMEOUT30s timeout and the tracker's session_id, utdid and ucid. The returned image URL and chid
 * are reported as an eliminate request.
 */
package com.brarelor.canvas.request

import android.graphics.Bitmap
import com.brarelor.canvas.AIStudioEditType
import com.brarelor.canvas.utils.CanvasImageUtils
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.Algorithm
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.Erase
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.Masks
import app.stat.EditorStatTracker
import java.util.HashMap

internal suspend fun requestEraseResult(
    watermarkMaskBase64: String?,
    userMaskBase64: String?,
    bitmap: Bitmap,
    canvasRequestV2: CanvasRequestV2,
    canvasTool: Int,
    startTime: Long,
    start: Long,
    listener: CanvasRequestListenerV2?
) {
    // Either mask string may be null, since both parameters are nullable and passed straight
    // through.
    val masks = Masks(
        watermarkMaskBase64,
        userMaskBase64
    )
    val erase = Erase(
        masks
    )
    val imageBytes = CanvasImageUtils.readBytes(bitmap)
    val commonParams = HashMap<String, String>()
    // Unlike contour segmentation, the timeout here is always TIMEOUT30s instead of one taken from
    // a caller's context.
    val context = Algorithm.Context(
        canvasRequestV2.TIMEOUT30s,
        commonParams
    )
    commonParams["session_id"] = EditorStatTracker.sessionId
    commonParams["utdid"] = EditorStatTracker.utdid
    commonParams["ucid"] = EditorStatTracker.uid

    val resultImage = erase.processImage(
        Algorithm.InputImage.Bytes(imageBytes),
        context
    )
    val duration = System.currentTimeMillis() - start
    // Edit and request types are fixed to eliminate, so every result from this function is
    // reported the same way.
    val editType = AIStudioEditType.AIStudioTypeEliminate
    val requestType = CanvasRequestType.EliminateRequest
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
