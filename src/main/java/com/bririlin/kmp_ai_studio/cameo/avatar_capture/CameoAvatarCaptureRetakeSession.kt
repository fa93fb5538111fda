/*
 * Restarts capture: cancels both jobs without waiting, resets the recorder to Ready, reopens the
 * camera.
 */
package com.bririlin.kmp_ai_studio.cameo.avatar_capture

internal suspend fun CameoAvatarCaptureController.retakeSession() {
    currentJob?.cancel()
    setCurrentJob(null)
    pendingJob?.cancel()
    setPendingJob(null)
    recorder.resetToReady()
    openCamera()
    emitInitUIFlow()
}
