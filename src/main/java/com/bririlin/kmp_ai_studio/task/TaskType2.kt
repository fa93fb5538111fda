package com.bririlin.kmp_ai_studio.task

/**
 * The kind of AI studio task a step belongs to: image or video generation, a running template
 * render, result polling, or Default when the poller does not know the kind.
 */
enum class TaskType2 {
    Image,
    Video,
    Running,
    QUERY_ASSET_STATUS,
    Default
}
