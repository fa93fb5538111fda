/*
 * Cancellation handler that closes the capture session it wraps; the cause is not inspected.
 */
package com.alrivik.feature.player.clouddrvie.eyecare.face

import android.hardware.camera2.CameraCaptureSession

/**
 * 协程取消时关闭会话。
 */
internal class CaptureSessionCloser(
    private val session: CameraCaptureSession,
) : (Throwable) -> Unit {
    override fun invoke(cause: Throwable) {
        session.close()
    }
}
