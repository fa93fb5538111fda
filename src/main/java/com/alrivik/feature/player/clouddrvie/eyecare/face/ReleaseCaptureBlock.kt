/*
 * Passes the session's camera and detector to controller.releaseCapture; the argument order is
 * camera then detector, the reverse of prepareCapture and collectSamples.
 */
package com.alrivik.feature.player.clouddrvie.eyecare.face

import kotlinx.coroutines.CoroutineScope

internal class ReleaseCaptureBlock(
    private val controller: EyeCareFaceController,
    private val session: EyeCareFaceController.CaptureSession,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val detector = session.detector
        val camera = session.camera
        controller.releaseCapture(camera, detector)
    }
}
