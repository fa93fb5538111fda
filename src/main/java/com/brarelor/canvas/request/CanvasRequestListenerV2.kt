/*
 * Declares the one callback through which a CanvasRequestV2 algorithm run hands back its outcome,
 * together with that run's timing and identifiers.
 */
package com.brarelor.canvas.request

import com.brarelor.canvas.AIStudioEditType
import com.bririlin.kmp_ai_studio.image_editor.history.v2.net.ImageProcessTask
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.AlgorithmResult

/**
 * Result callback of the CanvasRequestV2 calls, implemented by CanvasRequestViewModel.
 */
interface CanvasRequestListenerV2 {

    /**
     * Gets the prompt, tool, start time, ids, elapsed time, result URL, task and full reply in a
     * single call.
     */
    fun onResult(
        prompt: String?,
        canvasTool: Int,
        startTime: Long,
        commitId: String,
        serverConsumption: Long,
        retUrl: String?,
        task: ImageProcessTask?,
        result: AlgorithmResult?,
        type: AIStudioEditType,
        canvasRequestType: CanvasRequestType,
        chid: String?
    ): Boolean
}
