/*
 * Holds the capture flow state in a StateFlow that starts at Ready; callers observe state or read
 * currentState, while the mutators either jump to a fixed state or step along next.
 */
package com.bririlin.kmp_ai_studio.cameo.avatar_capture

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * 流程状态持有者：对外只暴露只读的 [state]，状态只能通过
 * [advance]/[fail]/[finish]/[resetToReady]/[requestRetryUpload] 推进。
 */
class CameoProcessStateHolder {
    private val _state = MutableStateFlow<CameoACProcessState>(CameoACProcessState.Ready)

    /** 对外只读的状态流。 */
    val state: StateFlow<CameoACProcessState> = _state

    val currentState: CameoACProcessState get() = _state.value

    /** 重置到 Ready。 */
    fun resetToReady() {
        _state.value = CameoACProcessState.Ready
    }

    /** 置为失败状态。 */
    fun fail(failure: CameoACProcessState.Failure) {
        _state.value = failure
    }

    /** 进入 [CameoACProcessState.GeneratePhase]。 */
    fun finish() {
        _state.value = CameoACProcessState.GeneratePhase
    }

    /** 正常顺序推进到 [CameoACProcessState.next]；已是终态时维持不动。*/
    fun advance() {
        val cur = _state
        // A terminal state stays put, so after it only fail, finish, resetToReady or
        // requestRetryUpload can move the flow.
        if (!cur.value.isTerminal) cur.value = cur.value.next
    }

    /** 直接落到 RetryUpload 子分支。 */
    fun requestRetryUpload() {
        _state.value = CameoACProcessState.FileHandling(CameoACProcessState.FileHandling.StepType.RetryUpload)
    }
}
