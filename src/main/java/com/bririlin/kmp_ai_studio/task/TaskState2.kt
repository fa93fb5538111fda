package com.bririlin.kmp_ai_studio.task

/**
 * The states AIStudioTaskManager publishes for a task id: Idle (cancelled or not started),
 * Running (started), StepUpdate (a step moved on), Success (a step finished the task's work),
 * Failed and Cancelled.
 */
sealed class TaskState2 {

    object Idle : TaskState2()

    object Running : TaskState2()

    class StepUpdate(val payload: StepPayload?, val state: StepState) : TaskState2()

    class Success(val payload: StepPayload?, val step: StepState) : TaskState2()

    class Failed(val error: SseError) : TaskState2()

    object Cancelled : TaskState2()
}

