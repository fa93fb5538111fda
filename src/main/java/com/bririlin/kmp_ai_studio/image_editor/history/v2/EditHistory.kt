/*
 * Keeps an image's undo/redo history as a current commit between two deques, where the last
 * element of each deque is the next one to step to, and can load further entries from the server.
 * Record calls push onto the undo deque and clear the redo side, while undo and redo move commits
 * between the deques and notify the registered observers. When a deque runs empty and the matching
 * has-more flag is set, a coroutine asks the server for up to 50 more entries and inserts them
 * under the lock. A background loop started at construction re-sends the sync request every 10
 * seconds while syncFailed is set. All history state is guarded by one reentrant lock, and the
 * fetch jobs are held in atomics.
 */
package com.bririlin.kmp_ai_studio.image_editor.history.v2

import app.bridge4.RequestIdGenerator
import logging.LogLevel
import logging.Logger
import tracing.TraceManager
import com.bririlin.kmp.base.kmp_base.AppContextProvider
import com.bririlin.kmp_ai_studio.image_editor.history.v2.net.ImageProcessTask
import com.bririlin.kmp_ai_studio.image_editor.history.v2.net.ResponseResult
import com.bririlin.kmp_ai_studio.image_editor.history.v2.net.requestEditHistory
import com.bririlin.kmp_ai_studio.image_editor.history.v2.net.syncHistory
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.Algorithm
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.AlgorithmEditResult
import com.bririlin.kmp_ai_studio.itrace.TraceParamsProvider
import kotlinx.atomicfu.AtomicBoolean
import kotlinx.atomicfu.atomic
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * 新版编辑历史，支持 remote fetch 和结果同步。
 */
class EditHistory private constructor(
    private var current: EditCommit,
    private val undoStack: ArrayDeque<EditCommit> = ArrayDeque<EditCommit>(),
    private val redoStack: ArrayDeque<EditCommit> = ArrayDeque<EditCommit>(),
    private val scope: CoroutineScope = AppContextProvider.defaultScope()
) {
    /**
     * This lock must be reentrant because locked methods call other locked methods. For example,
     * undo calls getPreHasMore and fetchUndo, and clearRedo calls popUndo and getCurrent, so a
     * non-reentrant lock would deadlock on the nested withLock.
     */
    private val lock = ReentrantLock()
    /**
     * Undo and redo set this to true when they move away from a generation, and each sync attempt
     * sets it from the response. A null or nonzero code keeps it true, so the loop tries again
     * after the next delay.
     */
    private val syncFailed = atomic(false)
    /**
     * Holds the running older-history fetch, if any, so a repeated undo at an empty stack reuses
     * it instead of starting a second request.
     */
    private val undoFetchJob = atomic<Job?>(null)
    /**
     * Holds the running newer-history fetch. pushCommit cancels it and resets it to null when a
     * new commit discards the redo branch.
     */
    private val redoFetchJob = atomic<Job?>(null)
    /**
     * Stays null until setFileId is called, and while it is null both fetches return without
     * making a request.
     */
    private var fileId: String? = null
    /**
     * Tells whether the server has older entries beyond undoStack. It is read only when undoStack
     * is empty and decides between FETCHING and ENDED.
     */
    private var preHasMore = false
    /**
     * Same as preHasMore, but for newer entries beyond redoStack.
     */
    private var nextHasMore = false

    /**
     * Observers are notified in the order they were added, while the lock is held.
     */
    private val observers = mutableListOf<EditObserver>()

    /**
     * This loop starts as soon as the object is built and runs until the given scope is cancelled.
     * It takes the lock only through getFileId and findPendingGeneration, so it never holds the
     * lock across a network call.
     */
    private val syncJob = scope.launch {
        try {
            while (true) {
                delay(10000L)
                if (syncFailed.value) {
                    val taskId = findPendingGeneration()?.processTask?.taskId
                    val fileId = getFileId()
                    // Nothing is synced until a file id exists and some generation has a task id,
                    // so a history from create stays idle until setFileId is called.
                    if (fileId != null && taskId != null) {
                        val result = syncHistory(fileId, taskId)
                        // For example, code 0 clears the flag, while code 500 or a missing code
                        // keeps the loop retrying.
                        syncFailed.getAndSet(result.code == null || result.code != 0)
                    }
                }
            }
        } finally {
            // One last sync attempt when the job stops, even if it was cancelled.
            withContext(NonCancellable) {
                val taskId = findPendingGeneration()?.processTask?.taskId
                val fileId = getFileId()
                if (fileId != null && taskId != null) {
                    val result = syncHistory(fileId, taskId)
                    syncFailed.getAndSet(result.code == null || result.code != 0)
                }
            }
        }
    }

    /**
     * An EditAction is never shown by itself. In that case this falls back to undoStack's last
     * element that is not an EditAction, and the last element is the newest because pushes append
     * at the end.
     */
    fun getVisibleCommit(): EditCommit? {
        lock.withLock {
            val current = getCurrent()
            if (current !is EditCommit.EditAction) return current
            // For example, with undoStack [Local A, Generation B, EditAction C] and current
            // EditAction D, this returns B. It returns null when the stack is empty or holds only
            // EditActions.
            return undoStack.lastOrNull {
                it !is EditCommit.EditAction
            }
        }
    }

    /**
     * SUCCESS means current moved. ENDED means there is nothing more locally or on the server.
     * FETCHING means a server request was started, but current did not move.
     */
    enum class UndoRedoStatus {
        SUCCESS,
        ENDED,
        FETCHING
    }

 private   fun setCurrent(commit: EditCommit) {
        lock.withLock {
            current = commit
        }
    }

    /**
     * First it drops the EditActions waiting in redoStack, with a single null onDrop for all of
     * them. Then it discards trailing EditActions from current, one popUndo at a time, and each
     * pop sends its own onDrop.
     */
    fun clearRedo() {
        lock.withLock {
            if (redoStack.removeAll { isNoop(it) }) {
                observers.forEach {
                    it.onDrop?.invoke(this, null)
                }
            }
            while (getCurrent() is EditCommit.EditAction) {
                popUndo()
            }
            Logger.log(LogLevel.DEBUG, "EditHistory", toString())
        }
    }

    /**
     * The old current is appended to undoStack, so the deque's last element is always the commit
     * just before current.
     */
    private fun pushCommit(commit: EditCommit) {
        lock.withLock {
            val from = getCurrent()
            undoStack.add(getCurrent())
            setCurrent(commit)
            // This compare-and-set loop retries if another thread stored a different job between
            // the read and the swap. The job that ends up being replaced by null is cancelled
            // first.
            while (true) {
                val current = redoFetchJob.value
                current?.cancel()
                if (redoFetchJob.compareAndSet(current, null)) {
                    break
                }
            }
            redoStack.clear()
            observers.forEach {
                // Observers receive the commit that was current before the push.
                it.onCommit?.invoke(this, from)
            }
            Logger.log(LogLevel.DEBUG, "EditHistory", toString())
        }
    }

    /**
     * This uses the same compare-and-set loop as fetchUndo. A job that is still active is kept,
     * and a new request is launched only when the slot is empty, completed or cancelled.
     */
    private fun fetchRedo() {
        while (true) {
            val task = redoFetchJob.value
            val newTask = if (task == null || task.isCompleted || task.isCancelled) {
                getScope().launch {
                    val fileId = getFileId() ?: return@launch
                    val taskId = getCurrentTaskId()
                    // The request asks for up to 50 entries after the current task id. The id
                    // comes from getCurrentTaskId, and it is null when no generation has one.
                    val result = requestEditHistory(
                        fileId = fileId,
                        taskId = taskId,
                        prevLimit = null,
                        nextLimit = 50,
                    )
                    val data = result.data ?: return@launch
                    val nextHasMore = data.nextHasMore
                    val remoteHistory = ArrayDeque<EditCommit>()
                    (data.history ?: emptyList()).forEach {
                        if (it.isCurrent != true) {
                            val task = it.toTask()
                            val commit = EditCommit.Generation(
                                algorithm = null,
                                image = null,
                                context = Algorithm.Context(
                                    fileSize = Long.MAX_VALUE,
                                    extras = emptyMap()
                                ),
                                recoverTask = task,
                                history = null,
                                scope = getScope()
                            )
                            // Commits for which isFinished() is true are skipped, both here and in
                            // the other loaders.
                            if (commit.isFinished()) {
                                return@forEach
                            }
                            // addFirst reverses the server order because redo pops from the end. A
                            // response of [X, Y, Z] becomes [Z, Y, X], so X is redone first.
                            remoteHistory.addFirst(commit)
                        }
                    }
                    lock.withLock {
                        // A response without nextHasMore discards the fetched entries. Inserting
                        // at index 0 puts them below any entries already in redoStack, so those
                        // are redone first.
                        if (nextHasMore != null) {
                            setNextHasMore(nextHasMore)
                            redoStack.addAll(0, remoteHistory)
                        }
                    }
                }
            } else {
                task
            }
            if (redoFetchJob.compareAndSet(task, newTask)) {
                return
            }
        }
    }

    private fun fetchUndo() {
        while (true) {
            val task = undoFetchJob.value
            val newTask = if (task == null || task.isCompleted || task.isCancelled) {
                getScope().launch {
                    val fileId = getFileId() ?: return@launch
                    val taskId = getCurrentTaskId()
                    val result = requestEditHistory(
                        fileId = fileId,
                        taskId = taskId,
                        prevLimit = 50,
                        nextLimit = null,
                    )
                    val data = result.data ?: return@launch
                    val previousHasMore = data.preHasMore
                    val remoteHistory = mutableListOf<EditCommit>()
                    (data.history ?: emptyList()).forEach {
                        if (it.isCurrent != true) {
                            val task = it.toTask()
                            val commit = EditCommit.Generation(
                                algorithm = null,
                                image = null,
                                context = Algorithm.Context(
                                    fileSize = Long.MAX_VALUE,
                                    extras = emptyMap()
                                ),
                                recoverTask = task,
                                history = null,
                                scope = getScope()
                            )
                            if (commit.isFinished()) {
                                return@forEach
                            }
                            // Server order is kept here. Inserting [P, Q] into undoStack [A, B]
                            // gives [P, Q, A, B], so undo reaches B, A, Q and then P.
                            remoteHistory.add(commit)
                        }
                    }
                    lock.withLock {
                        if (previousHasMore != null) {
                            setPreHasMore(previousHasMore)
                            undoStack.addAll(0, remoteHistory)
                        }
                    }
                }
            } else {
                task
            }
            if (undoFetchJob.compareAndSet(task, newTask)) {
                return
            }
        }
    }


 private   fun getNextHasMore(): Boolean {
        lock.withLock {
            return nextHasMore
        }
    }


 private   fun getPreHasMore(): Boolean {
        lock.withLock {
            return preHasMore
        }
    }

    /**
     * Unlike undo, this discards the current commit instead of moving it to redoStack, and onDrop
     * reports the discarded commit. When undoStack is empty it returns null and leaves current
     * unchanged.
     */
    private fun popUndo(): EditCommit? {
        lock.withLock {
            var result: EditCommit? = null
            undoStack.removeLastOrNull()?.let { to ->
                val from = getCurrent()
                setCurrent(to)
                result = from
                observers.forEach {
                    it.onDrop?.invoke(this, from)
                }
            }
            return result
        }
    }

    /**
     * This removes the redo entries that isHiddenGeneration matches, with a single null onDrop for
     * all of them. If current is a finished generation, it is discarded through popUndo and the
     * previous commit becomes current.
     */
    fun trimRedo() {
        lock.withLock {
            if (redoStack.removeAll { isHiddenGeneration(it) }) {
                observers.forEach {
                    it.onDrop?.invoke(this, null)
                }
            }
            val currentCommit = getCurrent()
            if (currentCommit !is EditCommit.Generation) {
                return
            }
            if (currentCommit.isFinished()) {
                popUndo()
            }
            Logger.log(LogLevel.DEBUG, "EditHistory", toString())
        }
    }

    fun setFileId(fileId: String?) {
        lock.withLock {
            this.fileId = fileId
        }
    }

    fun undo(): UndoRedoStatus {
        return lock.withLock {
            if (undoStack.isEmpty()) {
                // At an empty stack, current stays where it is. The fetch only adds entries to
                // undoStack, so a later undo is what moves current.
                if (getPreHasMore()) {
                    fetchUndo()
                    UndoRedoStatus.FETCHING
                } else {
                    UndoRedoStatus.ENDED
                }
            } else {
                val from = getCurrent()
                undoStack.removeLastOrNull()?.let {
                    setCurrent(it)
                    redoStack.add(from)
                }
                // This condition is also true when processTask is null, because null is not equal
                // to 0.
                if (from is EditCommit.Generation && from.processTask?.taskStatus != 0) {
                    syncFailed.getAndSet(true)
                }
                observers.forEach {
                    it.onUndo?.invoke(this, from)
                }
                Logger.log(LogLevel.DEBUG, "EditHistory", toString())
                UndoRedoStatus.SUCCESS
            }
        }
    }

    /**
     * EditActions count as no-ops in isNoop. clearRedo removes them, and getVisibleCommit skips
     * them.
     */
    fun recordEmpty(previousState: Any?): EditCommit.EditAction {
        val commit = EditCommit.EditAction(previousState)
        pushCommit(commit)
        return commit
    }

    fun recordGeneration(
        algorithm: Algorithm<out AlgorithmEditResult>,
        sourceImage: Algorithm.InputImage?,
        context: Algorithm.Context,
    ): EditCommit.Generation {
        // A local generation receives this history and the history's scope, while generations
        // rebuilt from server data get history = null.
        val commit = EditCommit.Generation(
            algorithm = algorithm,
            image = sourceImage,
            context = context,
            recoverTask = ImageProcessTask(),
            history = this,
            scope = scope
        )
        pushCommit(commit)
        return commit
    }

    fun recordImageKey(imageKey: String): EditCommit.LocalCommit {
        val commit = EditCommit.LocalCommit(imageKey = imageKey)
        pushCommit(commit)
        return commit
    }

    fun canRedo(): Boolean {
        // This can return true while redoStack is empty, in which case redo returns FETCHING
        // instead of SUCCESS.
        return getNextHasMore() || redoStack.isNotEmpty()
    }

    fun canUndo(): Boolean {
        return getPreHasMore() || undoStack.isNotEmpty()
    }

    fun getCurrent(): EditCommit {
        lock.withLock {
            return current
        }
    }

    fun getSyncFailed(): AtomicBoolean {
        return syncFailed
    }


    fun getFileId(): String? {
        lock.withLock {
            return fileId
        }
    }

    fun getScope(): CoroutineScope {
        return scope
    }

    /**
     * The current commit is checked first, then undoStack from its oldest end, looking for a
     * generation whose generateJob has completed. The sync loop takes its task id from the result.
     */
    fun findPendingGeneration(): EditCommit.Generation? {
        lock.withLock {
            val currentCommit = getCurrent()
            if (currentCommit is EditCommit.Generation && currentCommit.generateJob?.isCompleted == true) {
                return currentCommit
            }
            return undoStack.firstOrNull {
                (it as? EditCommit.Generation)?.generateJob?.isCompleted == true
            } as? EditCommit.Generation
        }
    }

    fun redo(): UndoRedoStatus {
        return lock.withLock {
            if (redoStack.isEmpty()) {
                if (getNextHasMore()) {
                    fetchRedo()
                    UndoRedoStatus.FETCHING
                } else {
                    UndoRedoStatus.ENDED
                }
            } else {
                val from = getCurrent()
                redoStack.removeLastOrNull()?.let {
                    setCurrent(it)
                    undoStack.add(from)
                }
                if (from is EditCommit.Generation && from.processTask?.taskStatus != 0) {
                    syncFailed.getAndSet(true)
                }
                observers.forEach {
                    it.onRedo?.invoke(this, from)
                }
                Logger.log(LogLevel.DEBUG, "EditHistory", toString())
                UndoRedoStatus.SUCCESS
            }
        }
    }

    fun addObserver(observer: EditObserver) {
        lock.withLock {
            observers.add(observer)
        }
    }

    override fun toString(): String {
        return "EditHistory(current = ${getCurrent()}, undoStack = $undoStack, redoStack = $redoStack)"
    }

    companion object {
        /**
         * The new history starts with a local commit and empty stacks. Its file id is null and
         * both has-more flags are false, so undo and redo at an empty stack return ENDED and the
         * sync loop stays idle.
         */
        fun create(imageKey: String, scope: CoroutineScope): EditHistory {
            return EditHistory(
                EditCommit.LocalCommit(imageKey),
                scope = scope
            )
        }

        @JvmStatic
        fun isHiddenGeneration(commit: EditCommit): Boolean {
            // This is true only for a Generation whose isFinished() is true. Other commit types
            // are never hidden.
            return commit is EditCommit.Generation && commit.isFinished()
        }

        @JvmStatic
        fun isNoop(commit: EditCommit): Boolean {
            return commit is EditCommit.EditAction
        }

        /**
         * The current generation's task id is preferred. Otherwise the oldest generation in
         * undoStack that has a task id is used, and the result is null when neither exists.
         */
        private fun EditHistory.getCurrentTaskId(): String? {
            lock.withLock {
                val currentCommit = getCurrent()
                return (
                    if (currentCommit is EditCommit.Generation) currentCommit.processTask?.taskId
                    else null
                ) ?: (
                    undoStack.firstOrNull {
                        (it as? EditCommit.Generation)?.processTask?.taskId != null
                    } as? EditCommit.Generation
                )?.processTask?.taskId
            }
        }

        private fun EditHistory.setPreHasMore(g: Boolean) {
            lock.withLock {
                preHasMore = g
            }
        }

        private fun EditHistory.setNextHasMore(h: Boolean) {
            lock.withLock {
                nextHasMore = h
            }
        }

        /**
         * This builds a history from the server and records the request under a trace. The span
         * ends with the response code, or -1 when the code is missing, and the trace ends with 0
         * only on success.
         */
        suspend fun fetchEditHistory(
            imageKey: String,
            scope: CoroutineScope
        ): ResponseResult<EditHistory?> {
            val traceId = RequestIdGenerator.next()
            val traceSession = TraceManager.getInstance()
            traceSession.startTrace(
                "as_ai_editor_trace",
                traceId
            )
            traceSession.startRootSpan("span_edit_req_root")
            val attributes = TraceParamsProvider.instance.getCommonDimensions()
            attributes["fid"] = imageKey
            traceSession.startSpan(
                "span_history_req",
                "span_edit_req_root",
                attributes
            )
            // With taskId null, the request asks for up to 50 entries on each side.
            val result = requestEditHistory(
                fileId = imageKey,
                taskId = null,
                prevLimit = 50,
                nextLimit = 50,
            )
            attributes["chid"] = result.chid.toString()
            attributes["errorMsg"] = result.msg.toString()
            traceSession.endSpan("span_history_req", result.code ?: -1, attributes)
            // When the response has no data, the server's code, message and chid are returned with
            // a null history.
            val data = result.data ?: run {
                traceSession.endTrace(-1, attributes)
                return ResponseResult(result.code, result.msg, result.chid, null)
            }
            val undoStack = ArrayDeque<EditCommit>()
            val redoStack = ArrayDeque<EditCommit>()
            var current: EditCommit? = null
            // Items before the one marked isCurrent go to undoStack, items after it go to
            // redoStack in reverse server order, and finished generations are dropped.
            for (item in data.history ?: emptyList()) {
                val task = item.toTask()
                val commit = EditCommit.Generation(
                    algorithm = null,
                    image = null,
                    context = Algorithm.Context(
                        fileSize = Long.MAX_VALUE,
                        extras = emptyMap()
                    ),
                    recoverTask = task,
                    history = null,
                    scope = scope
                )
                if (commit.isFinished()) {
                    continue
                }
                if (item.isCurrent == true) {
                    current = commit
                } else if (current == null) {
                    undoStack.add(commit)
                } else {
                    redoStack.addFirst(commit)
                }
            }
            // If no item is marked current, the newest kept entry becomes current. For example,
            // [A, B, C] with no current gives undoStack [A, B] and current C.
            if (current == null && undoStack.size > 0) {
                current = undoStack.removeLastOrNull()
            }
            // This case covers an empty response, and also one in which every item was finished
            // and skipped.
            if (current == null) {
                attributes["errorMsg"] = "服务端历史为空"
                traceSession.endTrace(-1, attributes)
                return ResponseResult(-1, "服务端历史为空", result.chid, null)
            }
            val editHistory =
                EditHistory(current, undoStack, redoStack, scope)
            editHistory.setFileId(imageKey)
            // A missing flag counts as false, so no further fetch is made in that direction.
            editHistory.setPreHasMore(data.preHasMore == true)
            editHistory.setNextHasMore(data.nextHasMore == true)
            traceSession.endTrace(0, attributes)
            return ResponseResult(0, "success", result.chid, editHistory)
        }
    }
}
