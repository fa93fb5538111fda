/*
 * On Success, closes the camera and shows an overlay with outputPath and modelName, plus a success
 * button.
 */
package com.bririlin.kmp_ai_studio.cameo.avatar_capture

/**
 * 处理 Success 状态
 */
private suspend fun CameoAvatarCaptureController.handleSuccess() {
    closeCamera()
    progressFlow.emit(CaptureOverlayState.TextWithBlur(outputPath, modelName))
    buttonFlow.emit(CaptureUiState.Success(title, "快玩去吧~"))
}
