/*
 * Cancellation handler that closes the camera device it was built with, ignoring the cause.
 */
package com.alrivik.feature.player.clouddrvie.eyecare.face

import android.hardware.camera2.CameraDevice

/**
 * 协程取消时关闭相机设备。
 */
internal class CameraDeviceCloser(
    private val device: CameraDevice,
) : (Throwable) -> Unit {
    override fun invoke(cause: Throwable) {
        device.close()
    }
}
