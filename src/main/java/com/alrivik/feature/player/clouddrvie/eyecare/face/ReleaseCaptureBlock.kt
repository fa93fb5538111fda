package com.alrivik.feature.player.clouddrvie.eyecare.face

import kotlinx.coroutines.CoroutineScope

internal class ReleaseCaptureBlock(
    private val controller: EyeCareFaceController,
    private val s: EyeCareFaceController.CaptureSession,
) {
    /**
     * Runs inside the session dispatcher, before CaptureSessionCloseBlock closes that dispatcher.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        val detector = s.detector
        val camera = s.camera
        controller.releaseCapture(camera, detector)
    }
}
