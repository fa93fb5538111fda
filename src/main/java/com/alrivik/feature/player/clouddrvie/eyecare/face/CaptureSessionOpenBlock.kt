/*
 * Runs sample collection on the session's detector and camera, and hands any failure to the
 * controller on the main thread.
 */
package com.alrivik.feature.player.clouddrvie.eyecare.face

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class CaptureSessionOpenBlock(
    private val controller: EyeCareFaceController,
    private val session: EyeCareFaceController.CaptureSession,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        try {
            val detector = session.detector
            val camera = session.camera
            controller.collectSamples(detector, camera)
        } catch (t: Exception) {
            // Main.immediate runs the report without a new dispatch when already on the main
            // thread; Exception and LinkageError each get their own report block, and other
            // Throwables propagate unreported.
            withContext(Dispatchers.Main.immediate) {
                ExceptionReportBlock(controller, t)(this)
            }
        } catch (t: LinkageError) {
            withContext(Dispatchers.Main.immediate) {
                LinkageErrorReportBlock(controller, t)(this)
            }
        }
    }
}
