package com.bririlin.kmp_ai_studio.task

/**
 * The steps an AI studio task goes through: uploading the material, polishing the prompt,
 * generating, polling the result (Looper / QueryAssetStatus) and, for template renders, preparing
 * and retouching.
 */
enum class TaskStepType {
    Upload,
    Polish,
    Generate,
    Looper,
    QueryAssetStatus,
    Prepare,
    Retouch
}
