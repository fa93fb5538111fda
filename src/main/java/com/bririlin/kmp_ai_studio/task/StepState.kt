package com.bririlin.kmp_ai_studio.task

/**
 * One step of a task and where it stands, e.g. StepState(TaskStepType.Upload, TaskStepStatus.Start).
 */
class StepState(
    stateKey: TaskStepType,
    val status: TaskStepStatus
) {
    /** The step this state is about. */
    val type: TaskStepType = stateKey

    override fun toString(): String = "StepState(type=$type, status=$status)"
}
