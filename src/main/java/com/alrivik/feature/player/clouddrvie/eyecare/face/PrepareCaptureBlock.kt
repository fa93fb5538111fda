/*
 * Reads the session's detector and camera and returns controller.prepareCapture's Boolean for
 * them, so callers can run preparation on a chosen dispatcher and get the result back.
 */
package com.alrivik.feature.player.clouddrvie.eyecare.face

import kotlinx.coroutines.CoroutineScope

internal class PrepareCaptureBlock(
    private val controller: EyeCareFaceController,
    private val session: EyeCareFaceController.CaptureSession,
) {
    suspend operator fun invoke(scope: CoroutineScope): Boolean {
        val detector = session.detector
        val camera = session.camera
        return controller.prepareCapture(detector, camera)
    }
}
