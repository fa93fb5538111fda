package com.bririlin.kmp.kmp_clouddrive.video.util

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Keeps one tab info request per tab at a time: a request for a tab whose request is still
 * running is dropped.
 */
object CloudPlayerTabInfoRequestGate {

    private val mutex = Mutex()
    private val running = HashSet<String>()

    /** Runs [block] unless a request for [tabId] is already running; tells whether it ran. */
    suspend fun request(tabId: String, block: suspend () -> Unit): Boolean {
        val start = mutex.withLock { running.add(tabId) }
        if (!start) return false
        try {
            block()
        } finally {
            mutex.withLock { running.remove(tabId) }
        }
        return true
    }
}
