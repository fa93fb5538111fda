/*
 * Serializes template edits on the editor. Each public suspend function wraps a request in a
 * TemplateTask, sends it into taskChannel from a coroutine launched in applyScope on the main
 * dispatcher, and suspends until the task's callback resumes it. A single consumer loop, started
 * in init on ioScope, takes tasks one at a time, drops any whose version is below jobCounter, and
 * runs the rest through the private operation(task). Each sender job is kept in applyJobSet until
 * it completes, so the set holds the sends still in flight.
 */
package com.brarelor.panel.template

import android.util.Log

import app.history.EditorSession
import app.history.HistoryRecord

import com.bririlin.kmp_ai_studio.image_editor.context.ContextKeys
import com.bririlin.kmp_ai_studio.image_editor.context.DraftContext
import com.bririlin.kmp_ai_studio.image_editor.context.EditorContext
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.handle.DraftImageRef
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftData
import com.bririlin.kmp_ai_studio.stackrunner.node.ClearNode

import java.util.concurrent.atomic.AtomicInteger

import kotlin.coroutines.resume

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.Channel

class TemplateOperation(
    val applyScope: CoroutineScope,
    private val ioScope: CoroutineScope, // 用来执行 taskChannel 中的任务
    val editorContext: EditorContext,
    val applyJobSet: MutableSet<Job>
) {
    val jobCounter = AtomicInteger(0) // 特定版本，低版本就不执行了
    /**
     * Channel() with no capacity is a rendezvous channel, so each send suspends until the consumer
     * loop takes the task, and tasks are handled one at a time in the order they are received.
     */
    val taskChannel = Channel<TemplateTask>()
    init {
        ioScope.launch {
            // 按顺序逐个处理任务
            for (task in taskChannel) {
                // A task is dropped when jobCounter has moved past the version it was given at
                // creation. For example, a counter of 3 drops a task made with version 2 but runs
                // one with version 3 or more.
                if (jobCounter.get() > task.version()) {
                    continue
                }
                // startTime feeds only the duration shown in the failure log.
                val startTime = System.currentTimeMillis()
                // A failing task is logged and its callback is still called so the caller resumes.
                // The loop goes on with the next task.
                try {
                    operation(task)
                    val endTime = System.currentTimeMillis()
                } catch (e: Exception) {
                    Log.e(
                        "TemplateOperation",
                        "操作失败: ${task::class.java.simpleName}, 耗时: ${System.currentTimeMillis() - startTime}ms",
                        e
                    )
                    when (task) {
                        is TemplateTask.PathTask -> task.onResult().invoke(task.path() ?: "")
                        is TemplateTask.DraftTask -> task.onApplied().invoke()
                    }
                }
            }
        }
    }

    /**
     * Applies one task and reports back through its callback. For a PathTask the result comes
     * later from the stored DraftContext; for a DraftTask, onApplied runs once the draft has been
     * cleared or loaded.
     */
    private suspend fun operation(task: TemplateTask) {
        val editorContext = editorContext
        when(task) {
            is TemplateTask.PathTask -> {
                // A null or blank path stores nothing here and resumes the caller at once. Otherwise
                // the caller is resumed later through the DraftContext's onResult.
                val path = task.path()
                if (!path.isNullOrBlank()) {
                    // Storing under draftContextKey hands the path and the caller's onResult to
                    // whatever reads that context; onResult is not called here.
                    editorContext.contextStore().put(
                        ContextKeys.draftContextKey(),
                        DraftContext(path, onResult = task.onResult()),
                    )
                } else {
                    task.onResult().invoke(path ?: "")
                }
            }
            is TemplateTask.DraftTask -> {
                if (task.isClear()) {
                    ClearNode.awaitClear()
                } else {
                    // A null draftData, or a ref that does not resolve to a DraftImageRef, changes
                    // nothing and goes straight to onApplied.
                    task.draftData()?.let { draftData ->
                        (editorContext.draftSession().resolveImageRef(draftData).value() as DraftImageRef?)
                            ?.let { imgRef ->
                                imgRef.load(editorContext.draftSession(), force = true)
                                // An image that loads with no parts leaves nothing to show, so the
                                // canvas is cleared just as for an explicit clear task.
                                if (imgRef.parts().isEmpty()) {
                                    ClearNode.awaitClear()
                                }
                            }
                    }
                }
                task.onApplied().invoke()
            }
        }
    }

    /**
     * Queues a clear task and suspends until the consumer has run ClearNode.awaitClear and called
     * onApplied.
     */
    suspend fun clearTradition() {
        suspendCancellableCoroutine<Unit> { continuation ->
            val version = jobCounter.get() + 1
            // version is read from jobCounter when the call starts, one above its current value.
            // The task therefore passes the skip check unless the counter is raised past it before
            // the task is taken.
            val job = applyScope.launch {
                withContext(Dispatchers.Main) {
                    taskChannel.send(TemplateTask.DraftTask(
                        version = version,
                        draftData = null,
                        isClear = true,
                        onApplied = {
                            continuation.resume(Unit)
                        }
                    ))
                }
            }
            // The sender job stays in applyJobSet only until the consumer has received the task.
            // Removal happens in invokeOnCompletion whether the job ends normally or is cancelled.
            applyJobSet.add(job)
            job.invokeOnCompletion { applyJobSet.remove(job) }
        }
    }

    /**
     * Same flow as clearTradition, but loads draftData instead. It resumes after onApplied whether
     * the load ran, found nothing, or failed.
     */
    suspend fun operation(draftData: DraftData?) {
        suspendCancellableCoroutine<Unit> { continuation ->
            val version = jobCounter.get() + 1
            val job = applyScope.launch {
                withContext(Dispatchers.Main) {
                    taskChannel.send(TemplateTask.DraftTask(
                        version = version,
                        draftData = draftData,
                        isClear = false,
                        onApplied = {
                            continuation.resume(Unit)
                        }
                    ))
                }
            }
            applyJobSet.add(job)
            job.invokeOnCompletion { applyJobSet.remove(job) }
        }

    }

    /**
     * Returns the string passed to onResult: "" for a null path, the path itself if it is blank,
     * and otherwise whatever the DraftContext later reports.
     */
    suspend fun operation(path: String?): String {
        return suspendCancellableCoroutine { continuation ->
            val version = jobCounter.get() + 1
            val job = applyScope.launch {
                withContext(Dispatchers.Main) {
                    taskChannel.send(TemplateTask.PathTask(version, path) { resultPath ->
                        continuation.resume(resultPath)
                    })
                }
            }
            applyJobSet.add(job)
            job.invokeOnCompletion { applyJobSet.remove(job) }
        }
    }

    /**
     * Reverts the draft to the path of the history's initial record, resuming once that path has
     * been applied or nothing needs doing.
     */
    suspend fun resetToOriginImage(
        templateHistory: EditorSession<HistoryRecord>?,
        isHardReplace: Boolean
    ) {
        suspendCancellableCoroutine<Unit> { continuation ->
            val version = jobCounter.get() + 1
            val job = applyScope.launch {
                withContext(Dispatchers.Main) {
                    val draftSession = editorContext.draftSession()
                    val current = (templateHistory?.current()
                        ?.lookup(draftSession)?.value() as DraftImageRef?)
                        ?.path()
                    val initial = (templateHistory?.initial()
                        ?.lookup(draftSession)?.value() as DraftImageRef?)?.path()
                    // Work is skipped only when the current and initial images share a non-null
                    // path and no hard replace was asked for.
                    if (current != null
                        && current == initial
                        && !isHardReplace
                    ) {
                        // 已经是初始图， 直接返回
                        continuation.resume(Unit)
                        return@withContext
                    }
                    // With no initial path, for example when templateHistory is null, the call
                    // resumes without queuing anything.
                    if (initial != null) {
                        taskChannel.send(
                            TemplateTask.PathTask(version, initial) {
                                continuation.resume(Unit)
                            })
                    } else {
                        continuation.resume(Unit)
                    }
                }

            }
            applyJobSet.add(job)
            job.invokeOnCompletion { applyJobSet.remove(job) }
        }
    }

    /**
     * Passing true for isHardReplace re-applies the initial image even when it is already the
     * current one.
     */
    suspend fun resetToOriginHard(templateHistory: EditorSession<HistoryRecord>?) {
        resetToOriginImage(templateHistory, true)
    }

}
