package com.bririlin.qc.net

/**
 * Runs the request tasks of the QA core. Every entry point hands a [SuspendTask] over to be run
 * once in the background; [unregister] cancels a task that was handed over and has not finished.
 */
interface RequestScheduler : ChatSessionRegistry {
    fun schedule(task: SuspendTask)
    fun submit(task: SuspendTask)
    fun enqueue(task: SuspendTask)
    fun execute(task: SuspendTask)
}
