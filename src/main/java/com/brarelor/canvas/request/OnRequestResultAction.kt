/*
 * Forwards one request outcome to the listener, passing every argument through unchanged and in
 * the same order.
 */
package com.brarelor.canvas.request

import com.brarelor.canvas.AIStudioEditType
import com.bririlin.kmp_ai_studio.image_editor.history.v2.net.ImageProcessTask
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.AlgorithmEditResult

/**
 * The expression body yields null when listener is null, because the safe call then skips
 * onRequestResult entirely.
 */
fun onRequestResultAction(listener: CanvasRequestListener?,
    commitId: String?,
    serverConsumption: Long,
    imageProcessTask: ImageProcessTask?,
    algorithmEditResult: AlgorithmEditResult?,
    type: AIStudioEditType,
    canvasRequestType: CanvasRequestType)= listener?.onRequestResult(
    commitId,
    serverConsumption,
    imageProcessTask,
    algorithmEditResult,
    type,
    canvasRequestType,
)
