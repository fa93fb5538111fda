package com.bririlin.kmp_ai_studio.task

/**
 * What a task step hands on: the request (task or record) id it belongs to, the kind of task and
 * the step's data (a SpaceItem, a server response, error tips…; null when there is none).
 */
class StepPayload(
    val requestId: String?,
    val type: TaskType2,
    val inputData: Any? = null
) {
    override fun toString(): String = "StepPayload(requestId=$requestId, type=$type, inputData=$inputData)"
}
