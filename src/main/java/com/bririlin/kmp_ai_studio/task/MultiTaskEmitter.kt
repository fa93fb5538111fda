package com.bririlin.kmp_ai_studio.task

/**
 * Hands the step events of several requests (polled records) to AIStudioTaskManager, each under
 * its own request id. A success reported here ends the QueryAssetStatus (polling) step of that request.
 * After [cancel] further events are dropped.
 */
class MultiTaskEmitter(
    private val updater: suspend (String, TaskState2) -> Unit
) {
    @Volatile
    private var cancelled = false

    suspend fun emitUpdate(requestId: String, step: StepPayload?, state: StepState) {
        if (cancelled) return
        updater(requestId, TaskState2.StepUpdate(step, state))
    }

    suspend fun emitSuccess(requestId: String, step: StepPayload?) {
        if (cancelled) return
        updater(requestId, TaskState2.Success(step, StepState(TaskStepType.QueryAssetStatus, TaskStepStatus.Success)))
    }

    suspend fun emitError(requestId: String, error: SseError) {
        if (cancelled) return
        updater(requestId, TaskState2.Failed(error))
    }

    fun cancel() {
        cancelled = true
    }
}
