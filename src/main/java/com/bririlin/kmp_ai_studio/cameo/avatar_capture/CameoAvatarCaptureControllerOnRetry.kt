/*
 * Retries according to the failure type and does nothing when the recorder is not in a Failure
 * state.
 */
package com.bririlin.kmp_ai_studio.cameo.avatar_capture

public suspend fun CameoAvatarCaptureController.onRetry() {
    val currentState: CameoACProcessState = recorder.state
    if (currentState !is CameoACProcessState.Failure) {
        return
    }

    when (currentState.type) {
        CameoACProcessState.Failure.FailureType.RecordStopFailed -> {
            // A stop failure restarts from scratch: reset, initial UI, then the camera reopens.
            recorder.reset()
            emitInitUIFlow()
            openCamera()
        }

        CameoACProcessState.Failure.FailureType.ValidationFailed -> {
            // 校验失败不做处理
        }

        CameoACProcessState.Failure.FailureType.UploadFailed -> {
            // Upload and generate failures retry only their own step through the recorder.
            recorder.retryUpload()
        }

        CameoACProcessState.Failure.FailureType.GenerateFailed -> {
            recorder.retryGenerate()
        }
    }
}
