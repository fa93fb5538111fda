/*
 * Records a stop_record trace event and does nothing else here.
 */
package com.bririlin.kmp_ai_studio.cameo.avatar_capture

internal suspend fun CameoAvatarCaptureController.stopCameraRecordSession() {
    generateTrace.event("stop_record", "stop camera record")
}
