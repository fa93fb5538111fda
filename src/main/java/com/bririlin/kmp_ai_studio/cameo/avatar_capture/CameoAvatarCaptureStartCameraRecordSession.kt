/*
 * Begins camera recording and always returns null once that call returns.
 */
package com.bririlin.kmp_ai_studio.cameo.avatar_capture

internal suspend fun CameoAvatarCaptureController.startCameraRecordSession(): Unit? {
    beginCameraRecording()
    return null
}
