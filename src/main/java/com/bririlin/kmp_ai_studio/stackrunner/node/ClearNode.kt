package com.bririlin.kmp_ai_studio.stackrunner.node

import canvas.CanvasInterceptor
import com.bririlin.kmp_ai_studio.stackrunner.StackRunner

/**
 * The step that clears what was rendered for the layers [keyIds]: the canvas is reset, so those
 * layers are drawn again from the draft. With no layers there is nothing to clear.
 */
class ClearNode private constructor(val keyIds: List<String>) : StackRunner.Action {

    override suspend fun run(interceptor: CanvasInterceptor?): StackRunner.RunResult {
        if (keyIds.isNotEmpty()) {
            interceptor?.reset()
        }
        return StackRunner.RunResult.RunSuccess(keyIds.joinToString(","))
    }

    companion object {
        fun create(keyIds: List<String>): ClearNode = ClearNode(keyIds.toList())
    }
}
