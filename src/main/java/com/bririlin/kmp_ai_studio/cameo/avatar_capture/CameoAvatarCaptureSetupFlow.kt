/*
 * Suspends while collecting recorder states, routing each one through a ProcessStateCollector.
 */
package com.bririlin.kmp_ai_studio.cameo.avatar_capture

internal suspend fun CameoAvatarCaptureController.setupFlowCollection() {
    recorder.state.collect(ProcessStateCollector(this))
}
