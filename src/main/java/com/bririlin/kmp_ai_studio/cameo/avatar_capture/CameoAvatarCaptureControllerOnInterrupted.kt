/*
 * Cancels both jobs, resets the recorder, then reopens the camera and re-emits the initial UI.
 */
package com.bririlin.kmp_ai_studio.cameo.avatar_capture

public suspend fun CameoAvatarCaptureController.onInterrupted() {
    currentJob?.cancel()
    currentJob = null
    pendingJob?.cancel()
    pendingJob = null
    recorder.reset()
    stopCameraRecord()
    openCamera()
    emitInitUIFlow()
}
