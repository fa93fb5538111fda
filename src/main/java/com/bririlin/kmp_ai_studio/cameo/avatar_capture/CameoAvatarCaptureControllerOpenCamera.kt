/*
 * Starts the camera span on the capture trace and the open-result span on its own trace, flushes
 * that trace, and returns the result of ending it.
 */
package com.bririlin.kmp_ai_studio.cameo.avatar_capture

public suspend fun CameoAvatarCaptureController.openCameraTraces(): Result<Unit> {
    val traceParams = reportParams
    @Suppress("UNUSED_EXPRESSION")
    isFinished
    val cameraSpan = cameraSpan
    captureTrace.startSpan(cameraSpan)
    captureTrace.putAttributes(traceParams)
    captureTrace.putAttribute("open_camera", "open camera")
    val cameraOpenResSpan = cameraOpenResSpan
    openResTrace.startSpan(cameraOpenResSpan)
    openResTrace.putAttributes(traceParams)
    flushTrace(openResTrace)
    return openResTrace.end()
}
