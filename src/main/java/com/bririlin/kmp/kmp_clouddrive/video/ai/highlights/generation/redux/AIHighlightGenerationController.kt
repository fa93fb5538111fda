/*
 * Drives AI highlight generation for the current video by calling the highlight service and
 * dispatching reducers to the player item store, whose generationState is the only link between
 * calls. load() runs check(), which turns the check response into a FailureState, an error or a
 * Generating state, then fetchResult(), which polls while the state stays Generating. generate()
 * runs submit(), which is allowed only from certain failure states, followed by the same polling.
 * Each phase reports errors with its own state type: ErrorState for check, Failed for submit and
 * FailedState for polling, and submit accepts only the last two.
 */
package com.bririlin.kmp.kmp_clouddrive.video.ai.highlights.generation.redux

import account.AccountHolder
import cloudplayer.state.CloudPlayerItemStore
import com.bririlin.kmp.exception.ResultException
import com.bririlin.kmp.kmp_clouddrive.video.ai.highlights.generation.data.HighlightCheckRequest
import com.bririlin.kmp.kmp_clouddrive.video.ai.highlights.generation.data.HighlightDetailMapper
import com.bririlin.kmp.kmp_clouddrive.video.ai.highlights.generation.data.HighlightResultRequest
import com.bririlin.kmp.kmp_clouddrive.video.ai.highlights.generation.data.HighlightService
import com.bririlin.kmp.kmp_clouddrive.video.ai.highlights.generation.data.HighlightSubmitRequest
import com.bririlin.kmp.kmp_clouddrive.video.ai.highlights.generation.data.HighlightTask
import com.bririlin.kmp.kmp_clouddrive.video.ai.highlights.generation.model.UnavailableReason
import highlight.CompletedState
import highlight.ErrorState
import highlight.FailedState
import highlight.Failed
import highlight.FailureKind
import highlight.FailureState
import highlight.Generating
import highlight.HighlightError
import highlight.HighlightState
import highlight.IdleState
import highlightuser.HighlightUserMarker
import kotlinx.coroutines.delay

internal class AIHighlightGenerationController(private val store: CloudPlayerItemStore) {
    /**
     * Obtained once when the controller is built and reused for every check, submit and poll.
     */
    private val repository: HighlightService = store.getHighlightRepository()

    /**
     * Returns early while the state is IdleState or CompletedState, which check() and submit() set
     * while their requests run, or Generating, so a load does not start a second check or poll on
     * top of one in progress; fetchResult() then polls only if check() ended in Generating.
     */
    suspend fun load() {
        val generationState = store.stateFlow.value.aiHighlightState.generationState
        if (generationState == IdleState || generationState == CompletedState || generationState is Generating) {
            return
        }

        check()
        fetchResult()
    }

    suspend fun generate() {
        // 生成：submit 是状态变更（产生 taskId），fetchResult 是状态观测（轮询到结束）
        submit()
        // fetchResult() returns at once unless submit() left a Generating state, so a rejected or
        // skipped submit never polls.
        fetchResult()
    }

    private suspend fun check() {
        val fid = store.stateFlow.value.fid
        if (fid.isBlank()) {
            emitFailed(HighlightError.clientInternal("video fid is empty"))
            return
        }
        // Read before the request, so the marker gets the uid of the account that was current when
        // the check began.
        val userId = AccountHolder.currentAccount.uid
        // Set before the network call, which also makes load() return early until check() emits
        // its outcome.
        emitState(IdleState)

        // The !! turns a null return into a NullPointerException that leaves this method; only a
        // failed Result becomes an ErrorState.
        val response = repository.checkHighlight(HighlightCheckRequest(videoFid = fid))!!
            .getOrElse { throwable ->
                emitFailed(HighlightError.requestFailure(throwable.toErrorCode(), throwable.message))
                return
            }

        if (response.code != 0) {
            emitFailed(HighlightError.businessResponse(response.code, response.msg))
            return
        }

        val data = response.data
            ?: run {
                emitFailed(HighlightError.clientInternal("highlight check data is missing"))
                return
            }
        if (data.status == 1) {
            HighlightUserMarker.mark(userId)
        }

        val result = data.info
            ?: run {
                emitFailed(HighlightError.clientInternal("highlight check data is missing"))
                return
            }
        // Any entryStatus other than 1 clears the stored result and ends in a login failure kind,
        // which submit() does not accept.
        if (result.entryStatus != 1) {
            val unavailableReason = UnavailableReason.ENTRY_NOT_SUPPORTED
            store.dispatch(
                GenerationResultReducer(
                    hasResult = false,
                    resultTitle = null,
                    resultDesc = null,
                )
            )
            emitState(FailureState(kind = FailureKind.LoginFailureKind(unavailableReason)))
            return
        }

        // Stored before the tasks are inspected, so the title and description stay in the store
        // even when the check ends in a FailureState.
        store.dispatch(
            GenerationResultReducer(
                hasResult = true,
                resultTitle = result.resultTitle,
                resultDesc = result.resultDesc,
            )
        )

        // taskId is null when the id is missing or blank; it is only required once the task is
        // known to be running.
        val activeTask = result.tasks.findActiveTask()
        val taskId = activeTask?.taskId?.takeIf { it.isNotBlank() }
        // The && binds first, so this branch covers no type 120 task, or a task whose status is
        // neither 1 nor 2; statuses 1 and 2 fall through to Generating.
        if (activeTask == null || activeTask.status != 1 && activeTask.status != 2) {

            // A present status other than 0, for example 3, is a task error; status 0, a null
            // status or no task at all picks a failure kind below.
            if (activeTask?.status != null && activeTask.status != 0) {
                val error = HighlightError.businessResponse(activeTask.code, activeTask.message)
                emitFailed(error)
                return
            }

            // Priority order: data.status other than 1 gives Retry, else rightType other than 1
            // gives Pay, else Close; for example status 1 with rightType 1 gives CloseFailureKind.
            val failureKind = if (data.status != 1) {
                FailureKind.RetryFailureKind(
                    title = result.resultTitle,
                    message = result.resultDesc,
                )
            } else if (result.rightType != 1) {
                FailureKind.PayFailureKind(
                    title = result.resultTitle,
                    message = result.resultDesc,
                )
            } else {
                FailureKind.CloseFailureKind(
                    title = result.resultTitle,
                    message = result.resultDesc,
                )
            }

            emitState(FailureState(kind = failureKind))
            return
        }

        // A running task with a blank or missing id ends in ErrorState rather than Generating.
        val activeTaskId = taskId ?: run {
            emitFailed(HighlightError.clientInternal("highlight task id is missing"))
            return
        }
        emitState(
            Generating(
                taskId = activeTaskId,
                pollIntervalMs = activeTask.pollIntervalMs.resolveDelay(defaultDelayMs = 1000L),
                message = activeTask.message,
                predictCompleteTimeMs = activeTask.predictCompleteTimeMs,
            )
        )
    }

    private suspend fun fetchResult() {
        // Held in a var because it is re-read from the store after each wait; the task id and
        // interval of the current round come from it.
        var generationState = store.stateFlow.value.aiHighlightState.generationState as? Generating ?: return
        while (true) {
            // Re-read on every round, so a fid that becomes blank during polling ends it with
            // FailedState.
            val fid = store.stateFlow.value.fid
            if (fid.isBlank()) {
                emitTaskError(HighlightError.clientInternal("video fid is empty"))
                return
            }

            val response = repository.fetchHighlightResult(
                HighlightResultRequest(
                    videoFid = fid,
                    taskId = generationState.taskId,
                )
            )!!.getOrElse { throwable ->
                emitTaskError(
                    HighlightError.requestFailure(throwable.toErrorCode(), throwable.message)
                )
                return
            }

            if (response.code != 0) {
                emitTaskError(HighlightError.businessResponse(response.code, response.msg))
                return
            }

            val task = response.data
            // The result must echo the task id that was polled and carry type 120; anything else
            // ends polling with a task error rather than showing another task's result.
            if (task == null || task.taskId != generationState.taskId || task.type != 120) {
                emitTaskError(HighlightError.clientInternal("highlight result task is invalid"))
                return
            }

            when (task.stage) {
                1 -> {
                    // A missing or non-positive interval keeps the previous one; for example 2000
                    // last round and null now gives 2000 again.
                    val nextDelayMs = task.pollIntervalMs.resolveDelay(generationState.pollIntervalMs)
                    emitState(
                        generationState.copy(
                            pollIntervalMs = nextDelayMs,
                            message = task.message,
                            predictCompleteTimeMs = task.predictCompleteTimeMs,
                        )
                    )
                    delay(nextDelayMs)
                    // If another dispatch replaced the Generating state during the wait, polling
                    // stops; a new Generating state is polled with its own task id.
                    generationState = store.stateFlow.value.aiHighlightState.generationState as? Generating
                        ?: return
                }

                2 -> {
                    val detail = task.detail
                        ?: run {
                            emitTaskError(HighlightError.clientInternal("highlight detail is missing"))
                            return
                        }
                    // Mapper exceptions are caught and become FailedState, carrying the code when
                    // the exception is a ResultException; on success only the detail reducer is
                    // dispatched here.
                    runCatching { HighlightDetailMapper.map(detail) }
                        .onSuccess { highlightDetail ->
                            store.dispatch(HighlightDetailReducer(highlightDetail))
                        }
                        .onFailure {
                            emitTaskError(
                                HighlightError.clientInternal(
                                    message = it.message,
                                    code = it.toErrorCode(),
                                )
                            )
                        }
                    return
                }

                else -> {
                    emitTaskError(HighlightError.businessResponse(task.code, task.message))
                    return
                }
            }
        }
    }

    private suspend fun submit() {
        // 提交：只在可重试/可关闭失败态或出错后的失败态下提交任务，不触发轮询
        val aiHighlightState = store.stateFlow.value.aiHighlightState
        // Allowed only when the entry is supported and the state is a Retry or Close FailureState,
        // Failed or FailedState; Pay and Login kinds, ErrorState, IdleState, CompletedState and
        // Generating all return false.
        val canSubmit = aiHighlightState.let { state ->
            if (!state.entrySupported) {
                false
            } else {
                when (val generationState = state.generationState) {
                    is FailureState -> when (generationState.kind) {
                        is FailureKind.RetryFailureKind,
                        is FailureKind.CloseFailureKind,
                            -> true

                        else -> false
                    }

                    is Failed,
                    is FailedState,
                        -> true

                    else -> false
                }
            }
        }
        if (!canSubmit) {
            return
        }

        // A null or blank userRight is rejected with Failed before any request is sent.
        val userRight = aiHighlightState.userRight?.takeIf { it.isNotBlank() }
            ?: run {
                emitRejected(HighlightError.clientInternal("user right is empty"))
                return
            }
        val fid = store.stateFlow.value.fid
        if (fid.isBlank()) {
            emitRejected(HighlightError.clientInternal("video fid is empty"))
            return
        }

        // Emitted before the request, which makes both load() and a repeated submit() return early
        // until this submit emits its outcome.
        emitState(CompletedState)

        val response = repository.submitHighlight(
            HighlightSubmitRequest(
                videoFid = fid,
                userRight = userRight,
            )
        )!!.getOrElse { throwable ->
            emitRejected(HighlightError.requestFailure(throwable.toErrorCode(), throwable.message))
            return
        }

        if (response.code != 0) {
            emitRejected(HighlightError.businessResponse(response.code, response.msg))
            return
        }

        val data = response.data
            ?: run {
                emitRejected(HighlightError.clientInternal("highlight submit data is missing"))
                return
            }

        val activeTask = data.tasks.findActiveTask()
            ?: run {
                emitRejected(HighlightError.clientInternal("highlight task is missing"))
                return
            }
        // Only statuses 1 and 2 count as an accepted task; any other status is rejected with the
        // task's own code and message.
        if (activeTask.status != 1 && activeTask.status != 2) {
            emitRejected(HighlightError.businessResponse(activeTask.code, activeTask.message))
            return
        }

        val taskId = activeTask.taskId?.takeIf { it.isNotBlank() }
            ?: run {
                emitRejected(HighlightError.clientInternal("highlight task id is missing"))
                return
            }

        emitState(
            Generating(
                taskId = taskId,
                pollIntervalMs = (activeTask.pollIntervalMs ?: data.defaultDelayMs)
                    .resolveDelay(defaultDelayMs = 1000L),
                message = activeTask.message,
                predictCompleteTimeMs = activeTask.predictCompleteTimeMs,
            )
        )
    }

    /**
     * Every generation state change in this controller goes through this single reducer dispatch.
     */
    private fun emitState(state: HighlightState) {
        store.dispatch(GenerationStateReducer(state))
    }

    /**
     * Only ResultException carries a code; any other throwable yields null.
     */
    private fun Throwable.toErrorCode(): Int? {
        return (this as? ResultException)?.code
    }

    /**
     * Used by the check phase; submit() does not start from this state.
     */
    private fun emitFailed(error: HighlightError) {
        emitState(ErrorState(error))
    }

    /**
     * Used by the polling phase; submit() may start again from this state.
     */
    private fun emitTaskError(error: HighlightError) {
        emitState(FailedState(error))
    }

    /**
     * Used by the submit phase; submit() may be called again from this state.
     */
    private fun emitRejected(error: HighlightError) {
        emitState(Failed(error))
    }

    private fun List<HighlightTask>.findActiveTask(): HighlightTask? {
        // Type 120 marks the highlight task; when several match, the first in list order wins.
        return firstOrNull { it.type == 120 }
    }

    private fun Long?.resolveDelay(defaultDelayMs: Long): Long {
        // Null, zero and negative values all fall back to the default; for example null with
        // default 1000 gives 1000.
        return this?.takeIf { it > 0 } ?: defaultDelayMs
    }
}
