package com.bririlin.kmp_ai_studio.task

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Hands one task's step events to AIStudioTaskManager. Steps may be reported from callbacks that
 * are not coroutines (SSE listeners), so events are queued and passed on in the order given. After
 * [cancel] further events are dropped.
 */
class TaskEmitter(
    val taskId: String,
    private val updater: suspend (String, TaskState2) -> Unit
) {
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    private val events = Channel<TaskState2>(Channel.UNLIMITED)

    @Volatile
    private var cancelled = false

    init {
        scope.launch {
            for (state in events) {
                updater(taskId, state)
            }
        }
    }

    /** A step moved on. */
    fun update(payload: StepPayload?, state: StepState) {
        send(TaskState2.StepUpdate(payload, state))
    }

    /** A step finished with its result. */
    fun success(payload: StepPayload?, state: StepState) {
        send(TaskState2.Success(payload, state))
    }

    /** The task failed. */
    fun error(error: SseError) {
        send(TaskState2.Failed(error))
    }

    /** Stops passing events on; events already queued are dropped too. */
    fun cancel() {
        cancelled = true
        events.cancel()
        scope.cancel()
    }

    private fun send(state: TaskState2) {
        if (cancelled) return
        events.trySend(state)
    }
}
