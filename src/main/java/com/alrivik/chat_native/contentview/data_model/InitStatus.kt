package com.alrivik.chat_native.contentview.data_model

/**
 * The result of one init step of a session (local cache or remote): whether it has finished,
 * whether it succeeded, whether it brought messages (more to show) and whether the remote list
 * reached its end. The defaults describe a step not yet run.
 */
data class InitStatus(
    val ready: Boolean = false,
    val success: Boolean = false,
    val hasMore: Boolean = false,
    val isEnd: Boolean = false,
) {
    fun isReady(): Boolean = ready

    fun isFinished(): Boolean = ready

    fun isSuccess(): Boolean = success

    /** Whether the finished step brought messages to show. */
    fun hasData(): Boolean = hasMore
}
