/*
 * Builds an erase edit from a watermark mask and a user mask, runs it through the request's
 * history, waits for the generated task and reports it as an EliminateRequest with its commit key
 * and elapsed time.
 */
package com.brarelor.canvas.request

import android.graphics.Bitmap
import android.util.Base64
import com.brarelor.canvas.AIStudioEditType
import com.brarelor.canvas.utils.CanvasImageUtils
import app.stat.EditorStatTracker
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.Algorithm
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.Erase
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.Masks

suspend fun requestEraseAction(
    watermarkMaskBase64: ByteArray?,
    userMaskBase64: String,
    bitmap: Bitmap,
    request: CanvasRequest,
    listener: CanvasRequestListener?,
) {
    val startTime = System.currentTimeMillis()
    // The watermark mask arrives as raw bytes and is Base64-encoded with flags 0 (DEFAULT); a null
    // mask is passed as an empty string.
    val masks = Masks(watermarkMaskBase64?.let { Base64.encodeToString(it, 0) } ?: "", userMaskBase64)
    val modifiedEdit = Erase(masks)
    val array = CanvasImageUtils.readBytes(bitmap)
    val processContext = Algorithm.Context(
        extraParams = hashMapOf("session_id" to EditorStatTracker.sessionId,
            "utdid" to EditorStatTracker.utdid, "ucid" to EditorStatTracker.uid)
    )
    val result = request.history.generate(modifiedEdit, Algorithm.InputImage.Bytes(array),
        processContext)
    val commitId = result.key
    // await suspends this coroutine until the generation job finishes, and rethrows if that job
    // failed.
    val task = result.generateJob.await()
    val retUrlList = arrayListOf<String>().apply {
        // The list holds zero or one URL, staying empty when the task has no retImgUrl.
        task.retImgUrl?.let { add(it) }
    }
    val algorithmEditResult = CanvasImageUtils.toAlgorithmEditResult(task, retUrlList)
    // Milliseconds from startTime, so it covers byte reading, generation and awaiting, not only
    // server time.
    val serverConsumption = System.currentTimeMillis() - startTime
    request.onRequestResult(commitId, serverConsumption, task, listener, algorithmEditResult, AIStudioEditType.AIStudioTypeEliminate,
        CanvasRequestType.EliminateRequest)
}
