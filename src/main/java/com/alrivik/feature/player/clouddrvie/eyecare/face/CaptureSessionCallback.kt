/*
 * Resumes a suspended session setup once: a configured session is handed over with a closer for
 * late cancellation, while a failed one is closed and the setup resumes with an exception.
 */
package com.alrivik.feature.player.clouddrvie.eyecare.face

import android.hardware.camera2.CameraCaptureSession
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resumeWithException

/**
 * 会话回调：配置失败时关闭会话并以异常恢复协程。
 */
class CaptureSessionCallback internal constructor(
    private val continuation: CancellableContinuation<CameraCaptureSession>,
) : CameraCaptureSession.StateCallback() {
    override fun onConfigureFailed(capture: CameraCaptureSession) {
        capture.close()
        if (continuation.isActive) {
            continuation.resumeWithException(IllegalStateException("相机会话配置失败"))
        }
    }

    override fun onConfigured(capture: CameraCaptureSession) {
        if (continuation.isActive) {
            continuation.resume(capture, CaptureSessionCloser(capture))
        } else {
            // Setup was already cancelled, so the new session would have no owner.
            capture.close()
        }
    }
}
