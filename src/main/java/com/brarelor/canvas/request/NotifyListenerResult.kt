/*
 * Forwards one finished canvas edit request to the listener by passing every argument, in the same
 * order, to its onResult callback.
 */
package com.brarelor.canvas.request

import com.brarelor.canvas.AIStudioEditType
import com.bririlin.kmp_ai_studio.image_editor.history.v2.net.ImageProcessTask
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.AlgorithmEditResult

internal fun notifyListenerResult(
    listener: CanvasRequestListenerV2?,
    prompt: String?,
    canvasTool: Int,
    startTime: Long,
    commitId: String,
    serverConsumption: Long,
    retUrl: String?,
    task: ImageProcessTask?,
    result: AlgorithmEditResult?,
    editType: AIStudioEditType,
    canvasRequestType: CanvasRequestType,
    chid: String?
): Boolean? {
    // With a null listener nothing is called and null is returned; otherwise the listener's
    // Boolean answer is passed back unchanged.
    return listener?.onResult(
        prompt,
        canvasTool,
        startTime,
        commitId,
        serverConsumption,
        retUrl,
        task,
        result,
        editType,
        canvasRequestType,
        chid
    )
}
