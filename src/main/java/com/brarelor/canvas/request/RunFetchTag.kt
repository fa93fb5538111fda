/*
 * Sends the bitmap's bytes to the FetchTag algorithm with the tracker's session ids. It stores the
 * returned labels in the editor context, then passes the reply to CanvasRequestV2.onRequestResult
 * along with the time elapsed since the caller's start.
 */
package com.brarelor.canvas.request

import android.graphics.Bitmap
import app.stat.EditorStatTracker
import com.brarelor.canvas.AIStudioEditType
import com.brarelor.canvas.utils.CanvasImageUtils
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.Algorithm
import com.bririlin.kmp_ai_studio.image_editor.context.EditorContext
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.FetchTag

/**
 * Tagging of CanvasRequestV2: stores the labels found in the editor context, then reports with
 * the caller's edit and request types.
 */
internal suspend fun runFetchTag(
    bitmap: Bitmap,
    algorithm: FetchTag,
    canvasRequestV2: CanvasRequestV2,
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
    // The timeout is always CanvasRequestV2's 30-second one; no caller context is taken.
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
    // A reply without labels is passed on as an empty list, not null; nothing is stored when there
    // is no EditorContext instance.
    EditorContext.getInstance()?.updateLabelInfos(resultImage.labelInfos ?: emptyList())
    // Measured from the caller's start, so it covers reading the bitmap as well as the request.
    val duration = System.currentTimeMillis() - start
    // Passes the result URL, the whole reply and its chid; both string ids go as empty strings and
    // no task is given.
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
