/*
 * Encodes a bitmap to bytes and runs the tag-fetching algorithm on it, with the tracker's session
 * and user identifiers as parameters. It then stores the returned labels in the shared editor
 * context before reporting the result through the request's callback.
 */
package com.brarelor.canvas.request

import android.graphics.Bitmap
import app.stat.EditorStatTracker
import com.brarelor.canvas.AIStudioEditType
import com.brarelor.canvas.utils.CanvasImageUtils
import com.bririlin.kmp_ai_studio.image_editor.context.EditorContext
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.Algorithm
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.FetchTag

internal suspend fun runFetchTagRequest(
    bitmap: Bitmap,
    context: Algorithm.Context?,
    algorithm: FetchTag,
    request: CanvasRequest,
    listener: CanvasRequestListener?,
    type: AIStudioEditType,
    requestType: CanvasRequestType
) {
    val imageData = CanvasImageUtils.readBytes(bitmap)
    // Only the timeout is taken from a caller context; that context's own params are replaced by
    // this map.
    val fullMap = hashMapOf<String, String>()
    // Without a caller context the default timeout is used
    val ctx = context?.let { Algorithm.Context(it.timeout, fullMap) } ?: Algorithm.Context(params = fullMap)
    fullMap["session_id"] = EditorStatTracker.sessionId
    fullMap["utdid"] = EditorStatTracker.utdid
    fullMap["ucid"] = EditorStatTracker.uid
    val result = algorithm.processImage(Algorithm.InputImage.Bytes(imageData), ctx)
    // A null label list is stored as an empty list, and if no EditorContext instance exists the
    // labels are not stored.
    EditorContext.getInstance()?.updateLabelInfos(result.labelInfos ?: emptyList())
    // No history key, duration or task is reported, because this call does not go through the
    // request history.
    request.onRequestResult("", 0, null, listener, result, type, requestType)
}
