package com.bririlin.kmp_ai_studio.task

/**
 * Switches for asynchronous generation: whether a generate request asks the server to run it
 * asynchronously (results then come by polling), and whether a failed poll query is retried.
 *
 * The tree names no remote key for these switches and nothing sets them, so they stay at their
 * default, off.
 */
object AsyncTaskConfig {

    private val asyncEnabled = false

    private val retryEnabled = false

    fun isEnabled(): Boolean = asyncEnabled

    fun isAsyncEnabled(): Boolean = asyncEnabled

    fun shouldRetry(): Boolean = retryEnabled
}
