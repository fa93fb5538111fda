package com.bririlin.kmp_ai_studio.image_editor.resource

import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

/**
 * Runs one task per input on [scope] (downloads or uploads) and collects the results by input.
 * An input already queued or done is not run again; [awaitAll] waits for every task added so far.
 */
class UploadOrDownloadQueue<Input, Result>(
    private val scope: CoroutineScope,
    private val lock: ReentrantLock = ReentrantLock(),
) {
    private var task: (suspend (Input) -> Result)? = null
    private val running = LinkedHashMap<Input, Deferred<Result>>()

    fun setTask(task: suspend (Input) -> Result) {
        this.task = task
    }

    fun addTasks(inputs: List<Input>) {
        val block = task ?: return
        lock.withLock {
            inputs.forEach { input ->
                if (!running.containsKey(input)) {
                    running[input] = scope.async { block(input) }
                }
            }
        }
    }

    suspend fun awaitAll(): Map<Input, Result> {
        val current = lock.withLock { LinkedHashMap(running) }
        val results = LinkedHashMap<Input, Result>()
        current.forEach { (input, deferred) -> results[input] = deferred.await() }
        return results
    }
}
