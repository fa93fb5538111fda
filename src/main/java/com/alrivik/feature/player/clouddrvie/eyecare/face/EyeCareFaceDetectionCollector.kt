/*
 * Keeps the controller's capture session in line with its captureEnabled flag each time a Boolean
 * arrives from the collected flow, then sets the face status to Inactive if no session is left.
 * Each value goes through onFaceDetected, which reads and writes the controller's shared
 * activeCaptureSession, and any failure stops capture and goes to handleCaptureError.
 */
package com.alrivik.feature.player.clouddrvie.eyecare.face

import com.bririlin.kmp.kmp_clouddrive.video.model.EyeCareFaceStatus
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.FlowCollector
import kotlin.coroutines.coroutineContext

internal class EyeCareFaceDetectionCollector(
    private val controller: EyeCareFaceController
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        onFaceDetected(value)
    }

    suspend fun onFaceDetected(faceDetected: Boolean) {
        try {
            // Repeat until the running capture session matches the capture flag
            while (true) {
                val shouldCapture = controller.captureEnabled.value
                val hasScheduledTask = controller.activeCaptureSession != null
                // The loop ends once the flag and the session agree, for example when the flag is
                // true and a session is set, or the flag is false and none is set.
                if (shouldCapture == hasScheduledTask) {
                    break
                }

                if (controller.captureEnabled.value) {
                    // If prepareCapture returns false, the attempt ends without creating a
                    // session.
                    val updated = controller.prepareCapture(false)
                    if (!updated) {
                        break
                    }

                    val captureSession = controller.CaptureSession()
                    // The session is recorded before start is called; if start returns false,
                    // stopCapture runs and the loop checks the flag again.
                    controller.activeCaptureSession = captureSession
                    if (!captureSession.start()) {
                        controller.stopCapture()
                    }
                } else {
                    controller.stopCapture()
                }
            }

            if (controller.activeCaptureSession == null) {
                controller.updateFaceStatus(EyeCareFaceStatus.Inactive)
            }
        } catch (e: Exception) {
            // Let cancellation propagate instead of treating it as a capture error
            coroutineContext.ensureActive()
            controller.stopCapture()
            controller.handleCaptureError(e)
        } catch (e: LinkageError) {
            controller.stopCapture()
            controller.handleCaptureError(e)
        }
    }
}
