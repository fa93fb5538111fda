package com.alrivik.chat_native.contentview.markdown.card.clouddrive.services

import com.alrivik.chat_native.contentview.markdown.card.clouddrive.model.CloudDriveResourceCheckResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Polls the cloud drive resource checks of the chat cards: each started check asks the server
 * ([CloudDriveChatService.requestResourceCheck]) every [POLL_INTERVAL_MS] ms and hands every
 * answer to its card, until the card stops it or its scope ends. While the chat is in the
 * background or on another tab all polls pause ([stopCheck] without arguments) and they go on
 * when it comes back ([startCheck] without arguments).
 */
object CloudDriveCheckService {

    private const val POLL_INTERVAL_MS = 3000L

    private class Check(
        val sessionId: String,
        val requestId: String,
        val checkSeq: String,
        val scope: CoroutineScope,
        val onResponse: (CloudDriveResourceCheckResponse) -> Unit,
    ) {
        var job: Job? = null
    }

    /** The running checks by request id and check sequence, in the order they started. */
    private val checks = LinkedHashMap<String, Check>()
    private var paused = false

    private fun keyOf(requestId: String, checkSeq: String) = "$requestId#$checkSeq"

    /**
     * Starts polling check [checkSeq] of request [requestId] in session [sessionId]; a check
     * already running under the same ids is replaced.
     */
    @Synchronized
    fun startCheck(
        sessionId: String,
        requestId: String,
        checkSeq: String,
        scope: CoroutineScope,
        onResponse: (CloudDriveResourceCheckResponse) -> Unit,
    ) {
        val key = keyOf(requestId, checkSeq)
        checks.remove(key)?.job?.cancel()
        val check = Check(sessionId, requestId, checkSeq, scope, onResponse)
        checks[key] = check
        if (!paused) poll(check)
    }

    /** Stops and forgets check [checkSeq] of request [requestId]. */
    @Synchronized
    fun stopCheck(requestId: String, checkSeq: String) {
        checks.remove(keyOf(requestId, checkSeq))?.job?.cancel()
    }

    /** Goes on with every paused check. */
    @Synchronized
    fun startCheck() {
        paused = false
        checks.values.forEach { if (it.job?.isActive != true) poll(it) }
    }

    /** Pauses every check; they stay known and go on at [startCheck]. */
    @Synchronized
    fun stopCheck() {
        paused = true
        checks.values.forEach {
            it.job?.cancel()
            it.job = null
        }
    }

    private fun poll(check: Check) {
        val step = check.checkSeq.toLongOrNull() ?: 0L
        check.job = check.scope.launch {
            while (isActive) {
                val response = CloudDriveChatService.requestResourceCheck(check.sessionId, check.requestId, step)
                if (response != null && isActive) {
                    check.onResponse(response)
                }
                delay(POLL_INTERVAL_MS)
            }
        }
    }
}
