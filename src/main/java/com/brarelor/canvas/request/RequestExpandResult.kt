/*
 * Reports an expand request to the canvas request without calling any algorithm. Only the elapsed
 * time since start carries data, while URL, task and result are null and chid is empty.
 */
package com.brarelor.canvas.request

import com.brarelor.canvas.AIStudioEditType

internal suspend fun requestExpandResult(
    canvasRequestV2: CanvasRequestV2,
    canvasTool: Int,
    startTime: Long,
    start: Long,
    listener: CanvasRequestListenerV2?
) {
    val duration = System.currentTimeMillis() - start
    val editType = AIStudioEditType.AIStudioTypeExpand
    val requestType = CanvasRequestType.ExpandRequest
    canvasRequestV2.onRequestResult(
        "",
        canvasTool,
        startTime,
        "",
        duration,
        null,
        null,
        listener,
        null,
        editType,
        requestType,
        ""
    )
}
