/*
 * Reacts to a Failure state by closing the camera, then emitting the error overlay and a retake
 * button built from the state's fields.
 */
package com.bririlin.kmp_ai_studio.cameo.avatar_capture

/**
 * 处理 Failure 状态
 */
private suspend fun CameoAvatarCaptureController.handleFailure(state: CameoACProcessState.Failure) {
    closeCamera()
    stateFlow.emit(CameraState2.ThreadHost)
    val overlayState = CaptureOverlayState.ErrorWithRetry(
        state.errorTitle, state.errorDetail, state.canRetry
    )
    progressFlow.emit(overlayState)
    // Validation failures get the longer retake label; every other failure type gets the short
    // one.
    val label = if (state.type == CameoACProcessState.Failure.FailureType.ValidationFailed)
        "重新拍摄" else "重拍"
    buttonFlow.emit(CaptureUiState.Retake(label, state.isRetakeHighlighted))
}
