/*
 * Forwards each emitted non-Ready state to the controller's handleState, suspending emission until
 * handling returns.
 */
package com.bririlin.kmp_ai_studio.cameo.avatar_capture

import kotlinx.coroutines.flow.FlowCollector

/**
 * 状态流的订阅者：把非 Ready 的状态转发给 [CameoAvatarCaptureController.handleState]，
 * Ready 直接跳过。
 */
class ProcessStateCollector(
    private val controller: CameoAvatarCaptureController,
) : FlowCollector<CameoACProcessState> {
    override suspend fun emit(value: CameoACProcessState) {
        when (value) {
            // Ready, the initial and reset value, triggers no handling.
            CameoACProcessState.Ready -> Unit
            else -> controller.handleState(value)
        }
    }
}
