/*
 * Runs a caller-supplied suspend function over queued inputs with bounded parallelism and retries,
 * and gathers the successful values into a map keyed by input. addTask records a Job per input
 * under the lock and sends the task into a channel from a launched coroutine. A single collector
 * reads that channel and processes up to concurrency tasks at once. jobs marks pending inputs and
 * results holds finished values; when jobs empties, resultDeferred completes with a copy of
 * results for awaitResults. setUploader must run before tasks reach process, or they are dropped
 * with no result.
 */
package com.bririlin.kmp_ai_studio.image_editor_v2.base

import result.Result2
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flatMapMerge
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

class UploadOrDownloadQueueV2<Input, Result, Observable> internal constructor(
    private val scope: CoroutineScope,
    private val concurrency: Int,
    private val maxRetries: Int,
    private val retryForever: Boolean,
    private val lock: ReentrantLock,
) {
    /**
     * Defaults are a Default-dispatcher scope whose SupervisorJob keeps one failed child from
     * cancelling the rest, five parallel tasks and a maxRetries of 3.
     */
    constructor() : this(
        CoroutineScope(Dispatchers.Default + SupervisorJob()),
        concurrency = 5,
        maxRetries = 3,
        retryForever = false,
        ReentrantLock()
    )

    /**
     * Pairs an input, which is also the key in jobs and results, with an optional flow handed to
     * the uploader on every attempt.
     */
    data class ObservableTask<Input, Observable>(
        val flow: MutableSharedFlow<Observable>?,
        val input: Input
    )

    private var uploader: (suspend (Input, MutableSharedFlow<Observable>?) -> Result2<Result>)? = null
    private val taskChannel = Channel<ObservableTask<Input, Observable>>(Channel.BUFFERED)
    private val results = mutableMapOf<Input, Result>()
    /**
     * Holds pending inputs. The value is first the sending coroutine and then the processing
     * coroutine, so cancelling it stops whichever stage the task is in.
     */
    private val jobs = mutableMapOf<Input, Job>()
    private var resultDeferred = CompletableDeferred<Map<Input, Result>>()

    init {
        startUploadProcessor()
    }

    private fun startUploadProcessor() {
        scope.launch {
            flow {
                for (task in taskChannel) {
                    emit(task)
                }
            }
                .buffer(Channel.BUFFERED)
                .flatMapMerge(concurrency) { task ->
                    flow { emit(process(task)) }
                }
                .collect()
        }
    }

    private suspend fun process(task: ObservableTask<Input, Observable>) {
        val uploader = this.uploader
        if (uploader == null) {
            lock.withLock { jobs.remove(task.input) }
            completeIfIdle()
            return
        }
        val current = currentCoroutineContext()[Job]
        lock.withLock {
            // An input missing here was cancelled by a later list-based addTask, so its task is
            // skipped.
            if (!jobs.containsKey(task.input)) return
            if (current != null) jobs[task.input] = current
        }
        var attempts = 0
        // Failed uploads are retried until maxRetries is reached, unless retryForever is set
        while (attempts <= maxRetries || retryForever) {
            val response = uploader?.invoke(task.input, task.flow)
            if (response != null) {
                runCatching {
                    val result = response.value
                    if (result !is Result2.AsFailure) {
                        lock.withLock {
                            // The null check keeps a value from being stored for an input that was
                            // removed while its upload ran.
                            if (jobs.remove(task.input) != null) results[task.input] = result as Result
                        }
                        completeIfIdle()
                        return
                    } else {
                        attempts++
                    }
                    // With maxRetries 3, the third failure brings attempts to 3 and the task
                    // leaves jobs with no result, so the uploader runs three times. Because the
                    // input is not in results, it can be queued again later.
                    if (attempts >= maxRetries && !retryForever) {
                        lock.withLock { jobs.remove(task.input) }
                        completeIfIdle()
                        return
                    }
                }
            }
        }
    }

    fun addTask(items: List<ObservableTask<Input, Observable>>) {
        scope.launch {
            val itemInputs = items.map { it.input }

            // Cancel removed jobs
            lock.withLock {
                // Inputs absent from the new list are cancelled and forgotten, but any results
                // they already have stay in results.
                jobs.keys.filter { it !in itemInputs }.forEach {
                    jobs[it]?.cancel()
                    jobs.remove(it)
                }
            }

            // Add missing jobs
            items.forEach { item ->
                lock.withLock { enqueueIfNew(item) }
            }

            // Recompute completion state
            lock.withLock {
                if (jobs.isEmpty()) {
                    resultDeferred.complete(results.toMap())
                }
            }
        }
    }

    private fun completeIfIdle() {
        lock.withLock {
            if (jobs.isEmpty() && taskChannel.isEmpty) {
                resultDeferred.complete(results.toMap())
            }
        }
    }

    fun addTask(input: Input, flow: MutableSharedFlow<Observable>?) {
        scope.launch {
            lock.withLock { enqueueIfNew(ObservableTask(flow, input)) }
        }
    }

    /**
     * Sends the task unless its input already has a result or a pending job, so duplicates run
     * once. The caller holds lock.
     */
    private fun enqueueIfNew(task: ObservableTask<Input, Observable>) {
        if (!results.containsKey(task.input) && !jobs.containsKey(task.input)) {
            // The send runs in its own coroutine so a full channel does not block the caller. Its
            // Job is stored so a later list without this input can cancel it.
            jobs[task.input] = scope.launch {
                taskChannel.send(task)
            }
        }
    }

    suspend fun awaitResults(): Map<Input, Result> = resultDeferred.await()

    fun resetResults() {
        // Only a completed deferred is replaced, so callers still waiting keep the pending one.
        // results is not cleared, so enqueueIfNew still skips finished inputs.
        if (resultDeferred.isCompleted) {
            resultDeferred = CompletableDeferred()
        }
    }

    fun setUploader(upload: suspend (Input, MutableSharedFlow<Observable>?) -> Result2<Result>) {
        uploader = upload
    }
}
