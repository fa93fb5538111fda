package com.brarelor.canvas.request

import com.brarelor.canvas.AIStudioEditType
import com.bririlin.kmp_ai_studio.image_editor.history.v2.net.ImageProcessTask
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.AlgorithmEditResult

/**
 * Result callback of the CanvasRequest calls; CanvasRequest delivers it on the main thread.
 */
interface CanvasRequestListener {

    fun onRequestResult(
        commitId: String?,
        serverConsumption: Long,
        task: ImageProcessTask?,
        result: AlgorithmEditResult?,
        editType: AIStudioEditType,
        canvasRequestType: CanvasRequestType
    )
}
