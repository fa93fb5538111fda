/*
 * Prepares capture: opens the camera, shows the ready hint and start button, then advances the
 * recorder.
 */
package com.bririlin.kmp_ai_studio.cameo.avatar_capture

/**
 * 处理 ReadyState 状态
 */
private suspend fun CameoAvatarCaptureController.handleReadyState() {
    openCamera()
    stateFlow.emit(CameraState2.Ready(hint))
    buttonFlow.emit(CaptureUiState.Start("开始"))
    recorder.next()
}
