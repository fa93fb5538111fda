/*
 * Runs matting through the request history instead of calling the algorithm directly. The encoded
 * bitmap and the identifier parameters go to history.generate, and its job is awaited. The task's
 * result image URL then becomes an edit result, which is reported with its history key and elapsed
 * time.
 */
package com.brarelor.canvas.request

import android.graphics.Bitmap
import app.stat.EditorStatTracker
import com.brarelor.canvas.AIStudioEditType
import com.brarelor.canvas.utils.CanvasImageUtils
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.Algorithm
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.Matting

internal suspend fun runMattingRequest(
    bitmap: Bitmap,
    request: CanvasRequest,
    algorithm: Matting,
    listener: CanvasRequestListener?
) {
    // Timing starts before encoding, so the reported duration covers encoding, generation and the
    // wait.
    val startTime = System.currentTimeMillis()
    val imageData = CanvasImageUtils.readBytes(bitmap)
    val fullMap = hashMapOf<String, String>()
    val context = Algorithm.Context(params = fullMap)
    fullMap["session_id"] = EditorStatTracker.sessionId
    fullMap["utdid"] = EditorStatTracker.utdid
    fullMap["ucid"] = EditorStatTracker.uid
    val generateResult = request.history.generate(algorithm, Algorithm.InputImage.Bytes(imageData), context)
    val key = generateResult.key
    // Suspends until the generate job finishes.
    val task = generateResult.generateJob.await()
    val urls = mutableListOf<String>()
    // A missing result URL leaves the list empty rather than failing.
    task.retImgUrl?.let { urls.add(it) }
    val algorithmResult = CanvasImageUtils.toAlgorithmEditResult(task, urls)
    val duration = System.currentTimeMillis() - startTime
    request.onRequestResult(key, duration, task, listener, algorithmResult, AIStudioEditType.AIStudioTypeMatting, CanvasRequestType.MattingRequest)
}
