/*
 * Runs an outpainting edit through the request's history in the same order as erase: read the
 * bitmap bytes, attach tracking parameters, generate, await the task, wrap its optional image URL
 * and report.
 */
package com.brarelor.canvas.request

import android.graphics.Bitmap
import com.brarelor.canvas.AIStudioEditType
import com.brarelor.canvas.utils.CanvasImageUtils
import app.stat.EditorStatTracker
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.Algorithm
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.Outpainting

suspend fun requestOutpaintAction(
    bitmap: Bitmap,
    request: CanvasRequest,
    pt: Outpainting,
    listener: CanvasRequestListener?,
) {
    val startTime = System.currentTimeMillis()
    val array = CanvasImageUtils.readBytes(bitmap)
    val processContext = Algorithm.Context(
        extraParams = hashMapOf("session_id" to EditorStatTracker.sessionId,
            "utdid" to EditorStatTracker.utdid, "ucid" to EditorStatTracker.uid)
    )
    val result =
        request.history.generate(pt, Algorithm.InputImage.Bytes(array), processContext)
    val commitId = result.key
    val task = result.generateJob.await()
    // Zero or one URL: the list stays empty when the task has no retImgUrl.
    val retUrlList = arrayListOf<String>().apply {
        task.retImgUrl?.let { add(it) }
    }
    val algorithmEditResult =
        CanvasImageUtils.toAlgorithmEditResult(task, retUrlList)
    // Wall-clock milliseconds since startTime, including the bitmap read and the await.
    val serverConsumption = System.currentTimeMillis() - startTime
    // Reported as AIStudioTypeExpand and ExpandRequest, the same pair requestExpandAction uses.
    request.onRequestResult(commitId, serverConsumption, task, listener, algorithmEditResult,
        AIStudioEditType.AIStudioTypeExpand,
        CanvasRequestType.ExpandRequest)
}
