/*
 * Tears down a capture session: closes the camera, stops recording, then cancels and awaits both
 * tracked jobs.
 */
package com.bririlin.kmp_ai_studio.cameo.avatar_capture

internal suspend fun CameoAvatarCaptureController.releaseSession() {
    closeCamera()
    stopCameraRecord()
    currentJob?.let { job ->
        job.cancel()
        job.join()
        setCurrentJob(null)
    }
    pendingJob?.let { job ->
        job.cancel()
        job.join()
        setPendingJob(null)
    }
}
