/*
 * Reports an expand result without doing any work: empty commit id, zero time, no task and no
 * algorithm result.
 */
package com.brarelor.canvas.request

import com.brarelor.canvas.AIStudioEditType

suspend fun requestExpandAction(request: CanvasRequest, listener: CanvasRequestListener?) {
    request.onRequestResult("", 0, null, listener, null, AIStudioEditType.AIStudioTypeExpand, CanvasRequestType.ExpandRequest)
}
