/*
 * Closes the camera once a recorded video loads, unless still pre-capture.
 */
package com.bririlin.kmp_ai_studio.cameo.avatar_capture

public suspend fun CameoAvatarCaptureController.onRecordedVideoLoaded() {
    if (!recorder.state.isPreCapture) {
        closeCamera()
    }
}
