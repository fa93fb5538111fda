/*
 * Runs the GeneratePhase step: it returns at once unless the recorder is still in GeneratePhase,
 * records the outcome on a finalTrace span, then advances the recorder or sets a retryable
 * GenerateFailed state.
 */
package com.bririlin.kmp_ai_studio.cameo.avatar_capture

import logging.Logger

private suspend fun CameoAvatarCaptureController.handleGeneratePhase() {
    val currentState = recorder.currentState()
    if (currentState != CameoACProcessState.GeneratePhase) {
        Logger.info(TAG, "generate phase early return at state:$currentState")
        return
    }
    val result = false
    finalTrace.startSpan(generateSpan)
    finalTrace.putAttributes(reportParams)
    finalTrace.putAttribute("generate_phase", "generate upload result:$result")
    // The same result is also stored as "1" or "0".
    finalTrace.putAttribute("generate_success", if (result) "1" else "0")
    finalTrace.endSpan()
    if (result) {
        recorder.next()
    } else {
        val failState = CameoACProcessState.Failure(
            CameoACProcessState.Failure.FailureType.GenerateFailed,
            "上传失败",
            canRetry = true
        )
        recorder.setState(failState)
    }
}
