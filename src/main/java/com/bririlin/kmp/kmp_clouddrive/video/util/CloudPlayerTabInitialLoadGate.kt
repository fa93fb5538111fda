package com.bririlin.kmp.kmp_clouddrive.video.util

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Makes sure a tab's first page is loaded once at a time: calls for a tab whose first load is
 * running join that load instead of starting another. Loads are keyed by tab id.
 */
object CloudPlayerTabInitialLoadGate {

    private val mutex = Mutex()
    private val running = HashMap<String, CompletableDeferred<Unit>>()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /**
     * Runs [block] as the first load of [tabId], or joins the load already running. With [wait]
     * the call returns once the load (its own or the joined one) has finished; without it the
     * load runs on the gate's scope and the call returns at once.
     */
    suspend fun launchOrJoin(tabId: String, wait: Boolean, block: suspend () -> Unit): TabInitialLoadGateResult {
        var launched = false
        val deferred = mutex.withLock {
            running[tabId] ?: CompletableDeferred<Unit>().also {
                running[tabId] = it
                launched = true
            }
        }
        if (!launched) {
            if (wait) deferred.await()
            return TabInitialLoadGateResult.Joined
        }
        if (wait) {
            runLoad(tabId, deferred, block)
        } else {
            scope.launch { runLoad(tabId, deferred, block) }
        }
        return TabInitialLoadGateResult.Launched
    }

    /** The same as [launchOrJoin]. */
    suspend fun load(tabId: String, wait: Boolean, block: suspend () -> Unit): TabInitialLoadGateResult =
        launchOrJoin(tabId, wait, block)

    /** Waits for the first load of [tabId] if one is running; tells whether there was one. */
    suspend fun awaitLoading(tabId: String): Boolean {
        val deferred = mutex.withLock { running[tabId] } ?: return false
        deferred.await()
        return true
    }

    private suspend fun runLoad(tabId: String, deferred: CompletableDeferred<Unit>, block: suspend () -> Unit) {
        try {
            block()
        } finally {
            mutex.withLock {
                if (running[tabId] === deferred) running.remove(tabId)
            }
            deferred.complete(Unit)
        }
    }
}
