/*
 * Keeps an image's edit history as one current commit plus undo and redo stacks, all guarded by
 * one ReentrantLock. Entries are either EditCommit.HistoryLabel commits or
 * EditCommit.BookItemCreator operations. Every push, undo, redo and compact runs under the lock
 * and calls the registered HistoryListener callbacks while the lock is held. listChanges and the
 * find methods scan from the current commit back through the undo stack. The companion builds a
 * history from the server's primary item with tracing around the request, and sync uploads through
 * syncHistory and stores the returned fid.
 */
package com.bririlin.kmp_ai_studio.image_editor.history.v3

import app.log.DelegatingLogger
import app.log.Logger2
import app.scenes.FetchHistoryScenes
import app.sync.createLockedProperty
import tracing.TraceManager
import com.bririlin.kmp_ai_studio.image_editor.history.v2.net.ImageProcessTask
import com.bririlin.kmp_ai_studio.image_editor.history.v2.net.ResponseResult
import com.bririlin.kmp_ai_studio.image_editor.history.v3.net.fetchHistory
import com.bririlin.kmp_ai_studio.image_editor.history.v3.net.syncHistory
import com.bririlin.kmp_ai_studio.itrace.TraceParamsProvider
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * 修图历史
 */
@Deprecated("请使用 Draft, 旧的会逐步迁移")
class EditHistory private constructor(
    commit: EditCommit.HistoryLabel,
    val scope: CoroutineScope,
) {
    /**
     * The property delegates for fid and currentEditCommit share this lock, and compact calls
     * undoInternal while already holding it, so it must stay reentrant.
     */
    private val lock = ReentrantLock()
    /**
     * The top of each stack is its last element, and the current commit is never in either stack.
     */
    private val undoStack = ArrayDeque<EditCommit>()
    private val redoStack = ArrayDeque<EditCommit>()

    var fid: String? by createLockedProperty(lock, null)
    var currentEditCommit: EditCommit by createLockedProperty(lock, commit)
        private set
    /**
     * Set once from the first change of the initial commit, only when that change is a
     * HorizontalMenuAdapter; later pushes never update it and it is not guarded by the lock.
     */
    var imageKey: String? = commit.changes.firstOrNull()
        .let { it as? EditEffectResult.HorizontalMenuAdapter }?.key

    private val observers = mutableListOf<HistoryListener>()

    /** The draft the editor was opened with and the url of the image it came from, if any. */
    private var draftData: String? = null
    private var originUrl: String? = null

    fun setDraftData(draftData: String?) {
        this.draftData = draftData
    }

    fun setOriginUrl(originUrl: String?) {
        this.originUrl = originUrl
    }

    /** What the saved picture's edit info names: the history's file id. */
    fun getEditInfo(): String? = fid

    /** A filter is shown over the latest image. */
    fun isFilterTriggered(): Boolean =
        listChanges().any { it is EditEffectResult.Filter && it.node != null }

    /** An image made by a request (checked by the security service) replaced the first one. */
    fun isSecurityTriggered(): Boolean = lock.withLock {
        // Counts HistoryLabel entries in the current commit and the undo stack. After create
        // followed by recordChanges, the undo stack holds one label and the current commit is
        // another, so the count of 2 gives true.
        sequenceOf(currentEditCommit).plus(undoStack.asSequence()).count(::isCommit) > 1
    }

    /** Uploads the latest image as a new version of the file; see [syncEditHistory]. */
    suspend fun sync() = syncEditHistory(SYNC_TIMEOUT) { it }

    /** Looks up the server history of the image; when there is one, its file id becomes [fid]. */
    suspend fun load() {
        // Without an image key no request is made and fid stays as it is.
        val key = imageKey ?: return
        // fetchEditHistory sets the new history's fid to the requested key, so on success fid
        // becomes imageKey. When the response has no data or no primary item, fid is left
        // unchanged.
        fetchEditHistory(key, scope).data?.fid?.let { fid = it }
    }

    enum class UndoRedoStatus {
        SUCCESS,
        ENDED,
        FETCHING
    }


    /**
     * Same test as isCommitEntry; findUndoCommit and isSecurityTriggered use this one,
     * findRedoCommit uses the other.
     */
    private fun isCommit(editCommit: EditCommit): Boolean {
        return editCommit is EditCommit.HistoryLabel
    }

    private fun isCommitEntry(editCommit: EditCommit): Boolean {
        return editCommit is EditCommit.HistoryLabel
    }

    // Only operations carry changes; anything else yields none.
    private fun changesOf(editCommit: EditCommit): Sequence<EditEffectResult> {
        // A Value payload or a null payload yields no changes, so operations added through
        // addOperation contribute nothing to listChanges.
        val payload = (editCommit as? EditCommit.BookItemCreator)?.payload
        return when (payload) {
            is FolderContentActivity.SingleChange -> sequenceOf(payload.change)
            is FolderContentActivity.ChangeList -> payload.changes.asSequence()
            else -> emptySequence()
        }
    }

    /**
     * Compares by identity, so removeObserver removes only that exact instance, including any
     * duplicates of it, and never an equal but distinct listener.
     */
    private fun isSameObserver(observer: HistoryListener, other: HistoryListener): Boolean = observer === other

    private fun isOperation(editCommit: EditCommit): Boolean = editCommit is EditCommit.BookItemCreator

    private fun isOperationEntry(editCommit: EditCommit): Boolean = editCommit is EditCommit.BookItemCreator

    fun createOperation(
        change: EditEffectResult,
        map: Map<String, Any>? = null,
    ) = EditCommit.BookItemCreator(
        payload = FolderContentActivity.SingleChange(change),
        map = map,
    ).also(::pushEdit)

    /**
     * The old current commit goes onto the undo stack and the redo stack is emptied, so a new edit
     * discards every undone entry. Listeners receive the commit that was replaced.
     */
    private fun pushEdit(commit: EditCommit) {
        lock.withLock {
            val previous = currentEditCommit
            undoStack.add(currentEditCommit)
            currentEditCommit = commit
            redoStack.clear()
            observers.forEach { listener ->
                listener.onPush?.invoke(
                    this@EditHistory,
                    previous
                )
            }
            DelegatingLogger.log("EditHistory", toString())
        }
    }

    /**
     * Pops the undo stack into the current commit without filling the redo stack, so the replaced
     * commit is dropped. It returns that dropped commit, or null when the undo stack is empty.
     */
    private fun undoInternal(): EditCommit? {
        return lock.withLock {
            undoStack.removeLastOrNull()?.let {
                val previous = currentEditCommit
                currentEditCommit = it
                observers.forEach { listener ->
                    listener.onRollback?.invoke(
                        this@EditHistory,
                        previous
                    )
                }
                // Non-local return from the inline lambdas, which leaves undoInternal directly.
                return previous
            }
        }
    }

    /**
     * The current commit moves onto the redo stack and the undo top becomes current. Listeners get
     * the commit that was undone. An empty undo stack returns ENDED with no callbacks.
     */
    fun undo(): UndoRedoStatus {
        lock.withLock {
            if (undoStack.isEmpty()) {
                return UndoRedoStatus.ENDED
            }

            val current = currentEditCommit

            undoStack.removeLastOrNull()?.let {
                currentEditCommit = it
                redoStack.add(current)
            }
            observers.forEach { it.onUndo?.invoke(this@EditHistory, current) }

            DelegatingLogger.log("EditHistory", toString())

            return UndoRedoStatus.SUCCESS
        }
    }

    fun removeObserver(observer: HistoryListener): Boolean {
        return lock.withLock {
            observers.removeAll { isSameObserver(observer, it) }
        }
    }

    /**
     * A null value gives a null payload, but the operation is still pushed.
     */
    fun addOperation(value: Any?): EditCommit.BookItemCreator {
        val payload = value?.let { FolderContentActivity.Value(it) }
        return EditCommit.BookItemCreator(
            payload = payload,
            map = null,
        ).also(::pushEdit)
    }

    fun addCommit(commit: EditCommit.HistoryLabel) = commit.also {
        pushEdit(it)
    }

    fun createInitialCommit(imageKey: String) = EditCommit.HistoryLabel(
        imageKey,
        listOf(EditEffectResult.HorizontalMenuAdapter(imageKey)),
    ).also {
        pushEdit(it)
    }

    fun recordChanges(
        imageKey: String,
        changes: List<EditEffectResult>,
    ) = EditCommit.HistoryLabel(
        imageKey,
        changes,
        null
    ).also {
        pushEdit(it)
    }

    /**
     * Reads the stack without taking the lock.
     */
    fun canRedo(): Boolean {
        return redoStack.isNotEmpty()
    }

    fun canUndo(): Boolean {
        return undoStack.isNotEmpty()
    }

    /**
     * Returns the newest HistoryLabel, counting the current commit. For an undo stack [L1, Op]
     * with current Op2, the result is L1.
     */
    fun findUndoCommit(): EditCommit.HistoryLabel? {
        lock.withLock {
            return sequenceOf(currentEditCommit)
                .plus(undoStack.asReversed().asSequence())
                .filter(::isCommit)
                .take(1)
                .singleOrNull() as? EditCommit.HistoryLabel
        }
    }

    /**
     * Returns the second newest HistoryLabel. For an undo stack [L1, L2, Op] with current Op, the
     * result is L1; with fewer than two labels it is null.
     */
    fun findRedoCommit(): EditCommit.HistoryLabel? {
        lock.withLock {
            return sequenceOf(currentEditCommit)
                .plus(undoStack.asReversed().asSequence())
                .filter(::isCommitEntry)
                .drop(1)
                .take(1)
                .singleOrNull() as? EditCommit.HistoryLabel
        }
    }

    // Changes of the operations stacked on top of the latest commit, oldest first.
    fun listChanges(): List<EditEffectResult> {
        // Walks from the current commit back until the first non-operation, collects each
        // operation's changes, then reverses them. For current OpC(c) over an undo stack [L,
        // OpA(a), OpB(b)], the result is [a, b, c]; when the current commit is a label, the result
        // is empty.
        return lock.withLock {
            sequenceOf(currentEditCommit)
                .plus(undoStack.asReversed().asSequence())
                .takeWhile(::isOperationEntry)
                .flatMap(::changesOf)
                .toList()
                .asReversed()
        }
    }

    /**
     * Mirror of undo: the redo top becomes current and the replaced commit goes back onto the undo
     * stack.
     */
    fun redo(): UndoRedoStatus {
        lock.withLock {
            if (redoStack.isEmpty()) {
                return UndoRedoStatus.ENDED
            }

            val current = currentEditCommit

            redoStack.removeLastOrNull()?.let {
                currentEditCommit = it
                undoStack.add(current)
            }
            observers.forEach { it.onRedo?.invoke(this@EditHistory, current) }

            DelegatingLogger.log("EditHistory", toString())

            return UndoRedoStatus.SUCCESS
        }
    }

    fun addObserver(observer: HistoryListener): Boolean {
        return lock.withLock {
            observers.add(observer)
        }
    }

    fun compact() {
        lock.withLock {
            // Removes only operations from the redo stack and keeps labels there. Listeners get
            // one onRollback call with null when anything was removed.
            if (redoStack.removeAll(::isOperation)) {
                observers.forEach { it.onRollback?.invoke(this@EditHistory, null) }
            }
            // Each pass pops one undo entry and sends onRollback for the operation it drops, until
            // the current commit is no longer an operation.
            while (currentEditCommit.let(::isOperationEntry)) {
                undoInternal()
            }
            DelegatingLogger.log("EditHistory", toString())
        }
    }

    override fun toString(): String {
        return "EditHistory(current = $currentEditCommit, undoStack = $undoStack, redoStack = $redoStack)"
    }

    suspend fun syncEditHistory(
        timeout: Long,
        keyToPath: (String) -> String,
    ): ResponseResult<ImageProcessTask?> {
        // A response code of 0 replaces fid with the returned fid, which is null when the response
        // has no data; any other code leaves fid untouched.
        return try {
            syncHistory(
                this,
                timeout,
                keyToPath
            ).also { response ->
                if (response.code == 0) {
                    fid = response.data?.fid
                }
            }
        } catch (e: Throwable) {
            // Cancellation is rethrown so the calling coroutine still stops.
            if (e is CancellationException) throw e
            DelegatingLogger.log("EditHistory", e.toString())
            // Any other failure from the sync is returned as code -1 rather than thrown.
            ResponseResult(
                code = -1,
                msg = "客户端错误",
                chid = "",
                data = null,
            )
        }
    }

    companion object {
        /**
         * Passed as the timeout to syncHistory by sync().
         */
        private const val SYNC_TIMEOUT = 10_000L

        /**
         * The new history starts with empty stacks, a null fid and a current label naming the
         * image.
         */
        fun create(imageKey: String, scope: CoroutineScope): EditHistory {
            return EditHistory(
                EditCommit.HistoryLabel(imageKey, listOf(EditEffectResult.HorizontalMenuAdapter(imageKey))),
                scope,
            )
        }

        /**
         * Wraps one history request in a trace with a root span and a child span that carries the
         * common dimensions plus the requested key as fid. It has three outcomes: no data passes
         * the server code through, no primary key returns -1, and otherwise it returns code 0 with
         * a new history.
         */
        suspend fun fetchEditHistory(imageKey: String, scope: CoroutineScope): ResponseResult<EditHistory?> {
            val fetchHistoryScenes = FetchHistoryScenes.ENTRY_EDIT
            val traceId = fetchHistoryScenes.traceId()

            val traceReporter = TraceManager.getInstance()
            val fieldsMap = TraceParamsProvider.instance.getCommonDimensions()

            fieldsMap["fid"] = imageKey

            traceReporter.startTrace("as_ai_editor_trace", traceId)

            traceReporter.startSpan("span_edit_req_root")

            traceReporter.startChildSpan(
                "span_history_req",
                "span_edit_req_root",
                fieldsMap,
            )

            val response = fetchHistory(
                fid = imageKey,
                chid = null,
                limit = 50,
                queryInfoLimit = 50,
            )

            fieldsMap["chid"] = response.chid.toString()
            fieldsMap["errorMsg"] = response.msg.toString()
            // A missing response code is reported to the span as -1.
            traceReporter.endSpan("span_history_req", response.code ?: -1, fieldsMap)

            val data = response.data
            if (data == null) {
                traceReporter.endTrace(-1, fieldsMap)
                return ResponseResult(
                    code = response.code,
                    msg = response.msg,
                    chid = response.chid,
                    data = null,
                )
            }

            // Picks the first item whose primary flag is true; a null flag counts as false.
            val primaryKeys = data.items?.firstOrNull { item -> item.primary == true }?.ids
            val primaryImageKey = primaryKeys?.getOrNull(0)
            // Only the primary item's first id is used, so the new history holds a single commit
            // naming it, and the other server items are not loaded.
            val list = primaryImageKey?.let { key -> EditCommit.HistoryLabel(key, listOf(EditEffectResult.HorizontalMenuAdapter(key))) }
            val firstCommit = list

            if (firstCommit == null) {
                fieldsMap["errorMsg"] = "服务端历史为空"
                traceReporter.endTrace(-1, fieldsMap)
                return ResponseResult(
                    code = -1,
                    msg = "服务端历史为空",
                    chid = response.chid,
                    data = null,
                )
            }

            val history = EditHistory(firstCommit, scope).apply {
                // fid is the requested key, not a value read from the response.
                fid = imageKey
            }
            traceReporter.endTrace(0, fieldsMap)
            return ResponseResult(
                code = 0,
                msg = "success",
                chid = response.chid,
                data = history,
            )
        }
    }
}
