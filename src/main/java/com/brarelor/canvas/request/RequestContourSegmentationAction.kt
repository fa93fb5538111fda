/*
 * Runs contour segmentation on a bitmap by calling the algorithm directly rather than going
 * through the request's history, then reports the result as a ContourSegmentationRequest with an
 * empty commit id, zero consumption and no task.
 */
package com.brarelor.canvas.request

import android.graphics.Bitmap
import com.brarelor.canvas.AIStudioEditType
import com.brarelor.canvas.utils.CanvasImageUtils
import app.stat.EditorStatTracker
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.Algorithm
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.ContourSegmentation

suspend fun requestContourSegmentationAction(
    bitmap: Bitmap,
    context: Algorithm.Context?,
    contourSegmentation: ContourSegmentation,
    request: CanvasRequest,
    listener: CanvasRequestListener?,
    type: AIStudioEditType
) {
    val array = CanvasImageUtils.readBytes(bitmap)
    // Tracking identifiers from EditorStatTracker travel with the algorithm call as extra
    // parameters.
    val extraParams = hashMapOf("session_id" to EditorStatTracker.sessionId,
        "utdid" to EditorStatTracker.utdid, "ucid" to EditorStatTracker.uid)
    // Reuse the caller's timeout if given, otherwise the context's default timeout
    val processContext = if (context != null) {
        Algorithm.Context(context.timeout, extraParams)
    } else {
        Algorithm.Context(extraParams = extraParams)
    }

    val algorithmEditResult = contourSegmentation.processImage(Algorithm.InputImage.Bytes(array), processContext)
    // No elapsed time is measured here, so 0 is reported however long processImage took.
    request.onRequestResult("", 0, null, listener, algorithmEditResult, type,
        CanvasRequestType.ContourSegmentationRequest)
}
