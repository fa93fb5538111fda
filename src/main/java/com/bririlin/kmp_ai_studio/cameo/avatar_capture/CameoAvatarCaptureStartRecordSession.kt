/*
 * Advances the recorder one step only when it is Ready; any other state is logged and left
 * unchanged.
 */
package com.bririlin.kmp_ai_studio.cameo.avatar_capture

import app.log.DelegatingLogger

internal suspend fun CameoAvatarCaptureController.startRecordSession() {
    val processState = recorder.currentState
    if (processState == CameoACProcessState.Ready) {
        recorder.advance()
    } else {
        DelegatingLogger.instance.log(logTag, "startRecord() 调用时状态不是 Ready，而是: $processState")
    }
}
