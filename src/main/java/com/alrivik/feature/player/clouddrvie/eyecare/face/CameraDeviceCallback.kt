/*
 * Bridges camera open callbacks to a suspended opener: the first of opened, disconnected or error
 * resumes the continuation, later events only close the device, failures are also stored on the
 * camera's pendingError, and onClosed completes closedSignal for code awaiting shutdown.
 */
package com.alrivik.feature.player.clouddrvie.eyecare.face

import android.hardware.camera2.CameraDevice
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CompletableDeferred
import kotlin.coroutines.resumeWithException

class CameraDeviceCallback internal constructor(
    private val closedSignal: CompletableDeferred<Unit>,
    private val continuation: CancellableContinuation<CameraDevice>,
    private val camera: EyeCareCamera,
) : CameraDevice.StateCallback() {
    override fun onOpened(device: CameraDevice) {
        if (continuation.isActive) {
            // The closer runs if the coroutine is cancelled while the device is being delivered,
            // so the device is not left open.
            continuation.resume(device, CameraDeviceCloser(device))
        } else {
            device.close()
        }
    }

    override fun onDisconnected(device: CameraDevice) {
        device.close()
        val error = IllegalStateException("前摄连接断开").also { camera.pendingError = it }
        if (continuation.isActive) {
            continuation.resumeWithException(error)
        }
    }

    override fun onError(device: CameraDevice, error: Int) {
        device.close()
        val wrapped = IllegalStateException("相机错误：$error").also { camera.pendingError = it }
        if (continuation.isActive) {
            continuation.resumeWithException(wrapped)
        }
    }

    override fun onClosed(device: CameraDevice) {
        closedSignal.complete(Unit)
    }
}
