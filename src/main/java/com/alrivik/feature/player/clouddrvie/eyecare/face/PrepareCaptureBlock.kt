package com.alrivik.feature.player.clouddrvie.eyecare.face

import kotlinx.coroutines.CoroutineScope

internal class PrepareCaptureBlock(
    private val controller: EyeCareFaceController,
    private val s: EyeCareFaceController.CaptureSession,
) {
    /**
     * The result is passed through from prepareCapture unchanged.
     */
    suspend operator fun invoke(scope: CoroutineScope): Boolean {
        val detector = s.detector
        val camera = s.camera
        return controller.prepareCapture(detector, camera)
    }
}
