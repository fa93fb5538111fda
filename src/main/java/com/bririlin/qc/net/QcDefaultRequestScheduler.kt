package com.bririlin.qc.net

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineStart

/**
 * The default [RequestScheduler]: each task runs in its own coroutine on the IO dispatcher of a
 * scope that belongs to this scheduler, so a failing task does not stop the others. The running
 * jobs are kept per task until they finish, which lets [unregister] cancel one.
 */
class QcDefaultRequestScheduler(
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO),
) : RequestScheduler {

    private val running = LinkedHashMap<SuspendTask, Job>()

    override fun schedule(task: SuspendTask) = launchTask(task)

    override fun submit(task: SuspendTask) = launchTask(task)

    override fun enqueue(task: SuspendTask) = launchTask(task)

    override fun execute(task: SuspendTask) = launchTask(task)

    override fun register(task: SuspendTask) = launchTask(task)

    override fun unregister(task: SuspendTask) {
        val job = synchronized(running) { running.remove(task) }
        job?.cancel()
    }

    /** Number of tasks handed over that have not finished yet. */
    fun runningCount(): Int = synchronized(running) { running.size }

    private fun launchTask(task: SuspendTask) {
        val job = scope.launch(start = CoroutineStart.LAZY) {
            try {
                runTask(task)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                System.err.println("QcDefaultRequestScheduler: task ${task.javaClass.name} failed: $e")
            }
        }
        synchronized(running) { running[task] = job }
        job.invokeOnCompletion {
            synchronized(running) {
                if (running[task] === job) running.remove(task)
            }
        }
        job.start()
    }

    private suspend fun runTask(task: SuspendTask) {
        task.run()
    }
}
