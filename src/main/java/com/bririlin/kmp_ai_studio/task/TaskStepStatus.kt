package com.bririlin.kmp_ai_studio.task

/**
 * Where one step of an AI studio task stands: started, progressing, done, failed, cancelled or
 * ended.
 */
enum class TaskStepStatus {
    Start,
    Update,
    Success,
    Error,
    Cancelled,
    End
}
