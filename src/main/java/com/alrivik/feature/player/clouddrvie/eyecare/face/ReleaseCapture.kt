/*
 * Any exception from closing the camera still reaches the caller, after the detector is released.
 */
package com.alrivik.feature.player.clouddrvie.eyecare.face

/**
 * 先关闭相机，无论关闭是否成功都会释放检测器。
 */
internal suspend fun releaseCapture(
    camera: EyeCareCamera,
    detector: AliNNFaceDetector,
) {
    try {
        camera.close()
    } finally {
        detector.release()
    }
}
