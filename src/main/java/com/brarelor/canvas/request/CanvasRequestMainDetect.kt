/*
 * Encodes a bitmap to bytes and runs the main-detection algorithm on it, with the tracker's
 * session and user identifiers as parameters. It then reports the result through the request's
 * callback, always as a MainDetectRequest.
 */
package com.brarelor.canvas.request

import android.graphics.Bitmap
import app.stat.EditorStatTracker
import com.brarelor.canvas.AIStudioEditType
import com.brarelor.canvas.utils.CanvasImageUtils
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.Algorithm
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.MainDetect

internal suspend fun runMainDetectRequest(
    bitmap: Bitmap,
    context: Algorithm.Context?,
    algorithm: MainDetect,
    request: CanvasRequest,
    listener: CanvasRequestListener?,
    type: AIStudioEditType
) {
    val imageData = CanvasImageUtils.readBytes(bitmap)
    // Only the timeout is taken from a caller context; that context's params are replaced by this
    // map.
    val fullMap = hashMapOf<String, String>()
    // Without a caller context the default timeout is used
    val ctx = context?.let { Algorithm.Context(it.timeout, fullMap) } ?: Algorithm.Context(params = fullMap)
    fullMap["session_id"] = EditorStatTracker.sessionId
    fullMap["utdid"] = EditorStatTracker.utdid
    fullMap["ucid"] = EditorStatTracker.uid
    val result = algorithm.processImage(Algorithm.InputImage.Bytes(imageData), ctx)
    // Unlike matting, no history key, duration or task is reported.
    request.onRequestResult("", 0, null, listener, result, type, CanvasRequestType.MainDetectRequest)
}
