/*
 * Coordinates the expand-image panel by turning view actions into events sent through the editor's
 * event store and reacting to events it observes there. Construction builds a local EditHistory
 * from the parent view model's current draft image key and registers five store listeners. It also
 * attaches a history observer whose callbacks push undo/redo and compare state into the view and
 * emit draft or operation events. Most listener callbacks that touch the UI check view.isShown
 * first, so events that arrive while the panel is hidden are dropped. Finished work reaches the
 * main editor only through submitHistory.
 */
package com.brarelor.panel.edit.viewmodel

import android.content.Context
import errors.CrashReporter
import app.errors.ErrorLogger
import com.brarelor.panel.OpDesRecorder
import com.brarelor.panel.PanelHistoryStack
import com.brarelor.panel.edit.view.ExpandToolPanelView
import com.bririlin.kmp_ai_studio.image_editor.context.ActionContext
import com.bririlin.kmp_ai_studio.image_editor.context.ActionEvent
import com.bririlin.kmp_ai_studio.image_editor.context.ActionListener
import com.bririlin.kmp_ai_studio.image_editor.context.AlgorithmResultHolder
import com.bririlin.kmp_ai_studio.image_editor.context.ContextKeys
import com.bririlin.kmp_ai_studio.image_editor.context.DraftContext
import com.bririlin.kmp_ai_studio.image_editor.context.EditorContext
import com.bririlin.kmp_ai_studio.image_editor.context.EditorContextStore
import com.bririlin.kmp_ai_studio.image_editor.context.EditorDefaultState
import com.bririlin.kmp_ai_studio.image_editor.context.StringEvent
import com.bririlin.kmp_ai_studio.image_editor.history.v3.EditCommitV3
import com.bririlin.kmp_ai_studio.image_editor.history.v3.EditHistory
import com.bririlin.kmp_ai_studio.image_editor.history.v3.HistoryListener
import dl.PanelConfig
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/**
 * 扩图面板的 ViewModel：负责上下文事件监听与历史栈。
 */
class ExpandToolViewModel(
    context: Context,
    editorContext: EditorContext,
    private val view: ExpandToolPanelView,
    // 编辑主面板 ViewModel：用于记录最终历史到主编辑器历史。
    private val parentViewModel: EditPanelViewModel
) {

    private var context: Context = context

    private lateinit var scope: CoroutineScope
    private val dispatcher: EditorContextStore
    private lateinit var history: EditHistory

    internal val panel: OpDesRecorder
    /**
     * Set only by markProcessed and never cleared in this class; refreshUndoRedo uses it to decide
     * whether the bottom shell is enabled.
     */
    private var processed = false

    init {
        dispatcher = editorContext.eventStore
        history = editorContext.editHistory
        val parent = parentViewModel.getHistoryRecord()

        panel = PanelHistoryStack()
        // Coroutines in this scope run on the IO dispatcher, and any uncaught exception is
        // reported to CrashReporter and then logged instead of propagating. The scope is handed to
        // EditHistory.create below.
        scope =
            CoroutineScope(Dispatchers.IO + CoroutineExceptionHandler { _, exception ->
                CrashReporter.report(exception)
                ErrorLogger.INSTANCE.onError(exception.message, exception)
            })

        // 扩图算法失败回调
        val algorithmFailedListener = ActionListener { key, value -> onProcessFailed(key, value) }

        val algorithmStartListener = ActionListener { key, value -> onProcessStart(key, value) }

        val actionListener = ActionListener { key, value -> onEditAction(key, value) }

        val reEditListener =
            ActionListener { key, value -> onRedoKey(key, value) }

        val recreateHistoryListener = ActionListener { key, value -> onRefreshEvent(key, value) }

        // Requires the parent record to have a current draft with a non-null imgKey; if any link
        // in that chain is null, the !! throws during construction. This replaces the history
        // taken from editorContext, so the observer added below is attached to this new instance.
        history = parent?.currentDraft
            ?.imgKey
            ?.let { EditHistory.create(it, scope) }!!
        syncHistoryState(history)


        // Each ContextKeys key is paired with one handler: t with onProcessFailed, r with
        // onProcessStart, m0 with onEditAction, c0 with onRedoKey and d0 with onRefreshEvent.
        dispatcher.observe(ContextKeys.t(), algorithmFailedListener)
        dispatcher.observe(ContextKeys.r(), algorithmStartListener)
        dispatcher.observe(ContextKeys.m0(), actionListener)
        dispatcher.observe(ContextKeys.c0(), reEditListener)
        dispatcher.observe(ContextKeys.d0(), recreateHistoryListener)

        // 提交/撤销/重做时同步 UI 状态与上下文事件。
        history.addObserver(
            HistoryListener(
                { editHistory, editEvent -> onCommitChanged(editHistory, editEvent) },
                { editHistory, editEvent -> onCommitUndo(editHistory, editEvent) },
                { historyx, editCommit -> onHistoryUndo(historyx, editCommit) },
                { historyx, editCommit -> onHistoryRedo(historyx, editCommit) }
            ))
    }

    // 存在记录时才提交到主编辑历史。
    fun submitHistory() {
        // A null from findRedoCommit is treated as nothing to record, so the parent history is
        // left untouched.
        val tailCommit = history.findRedoCommit()
        tailCommit ?: return
        parentViewModel.recordHistory(history)
    }

    fun getPanel(): OpDesRecorder {
        return panel
    }

    //* ============================== view和data绑定 ============================== *//

    fun selectItem(item: PanelConfig) {
        val key = ContextKeys.V0()
        val editorDefaultState = EditorDefaultState(
            id = item.id,
            actionId = item.id.substringAfter("expand_")
        )
        editorDefaultState.attachPanelConfig(item)
        dispatcher.send(key, editorDefaultState)
    }

    fun showExpandPanel(){
        // Two events are sent in order: the "expand" action under B, then the same action under
        // U0, which is what showExpandDefault sends on its own.
        val key = ContextKeys.B()
        var event = ActionEvent(actionId = "expand")
        dispatcher.send(key,event)

        var defaultKey = ContextKeys.U0()
        var defaultEvent = ActionEvent(actionId = "expand")
        dispatcher.send(defaultKey,defaultEvent)
    }

    fun showExpandDefault(){
        //进入默认状态
        val key = ContextKeys.U0()
        val event = ActionEvent(actionId = "expand")
        dispatcher.send(key,event)
    }

    fun applyCurrentHistory() {
        if(history.findRedoCommit() != null){
            val key = ContextKeys.h()
            // Type "1" carries the history's image key, and imageKey!! throws if that key is null.
            // resetExpandValue sends the same key with type "0" and no image id.
            val event = ActionContext(imageId = history.imageKey!!, type = "1")
            dispatcher.send(key, event)
        }
    }

    fun resetExpandValue(){
        val key = ContextKeys.h()
        val event = ActionContext(type = "0")
        dispatcher.send(key, event)
    }


    fun hidePanel() {
        // The UI is locked before the event goes out: the start button and handler are disabled,
        // and undo and redo are both shown as unavailable.
        view.disableStartButton()
        view.setEnableHandler(false)
        view.undoRedoView.updateState(false, false)
        val key = ContextKeys.s()
        var event = ActionEvent()
        dispatcher.send(key,event)
    }

    fun clearPreview() {
        // clearPreview, clearMask and clearSelection all send an empty ActionEvent under the same
        // key q, so all three have identical effect.
        val key = ContextKeys.q()
        val event = ActionEvent()
        dispatcher.send(key,event)
    }

    fun finishEditing() {
        // Moves the edit history and the panel's own stack forward together. The cast holds
        // because init always creates panel as a PanelHistoryStack.
        history.redo()
        (panel as PanelHistoryStack).redo()
    }

    fun undoEdit() {
        // Steps both stacks back together, in the same order as finishEditing.
        history.undo()
        (panel as PanelHistoryStack).undo()
    }

    fun clearMask() {
        val key = ContextKeys.q()
        val event = ActionEvent()
        dispatcher.send(key,event)
    }

    fun clearSelection() {
        val key = ContextKeys.q()
        val event = ActionEvent()
        dispatcher.send(key,event)
    }

    private fun refreshUndoRedo() {
        view.undoRedoView.updateState(history)
        // The bottom shell is enabled exactly when processed is true.
        if (processed) {
            view.setBottomShellEnabled(true)
        } else {
            view.setBottomShellEnabled(false)
        }
    }

    private fun onEditAction(key: String, v: Any?) {
        if (!view.isShown) {
            return
        }

        if (v !is StringEvent) {
            return
        }

        // Only StringEvent payloads received while the panel is visible become history operations,
        // and the string value is stored as-is.
        history.addOperation(v.value)
    }

    private fun onProcessStart(key: String, v: Any?) {
        if (view.isShown) {
            view.enableStartButton()
            view.setEnableHandler(true)

            (panel as PanelHistoryStack).peekLast()
        }
        // The refresh is posted to the view's message queue and runs even when the view is hidden,
        // which keeps the undo/redo state in step.
        view.post {
            refreshUndoRedo()
        }
    }

    /**
     * 扩图算法失败
     */
    private fun onProcessFailed(key: String, v: Any?) {
        if (view.isShown) {
            view.enableStartButton()
            view.setEnableHandler(true)
            view.setStartButtonText("再次处理")
            (v as? AlgorithmResultHolder)?.let {
                // When the payload is an AlgorithmResultHolder, the history is compacted and
                // restarted with an initial commit for its imageKey; a null imageKey throws.
                history.compact()
                history.createInitialCommit(it.imageKey!!)
            }
        }
        // markProcessed also runs on the failure path, posted regardless of visibility, so the
        // bottom shell is enabled here too.
        view.post {
            markProcessed()
        }
    }

    /**
     * 标记图片已处理
     */
    private fun markProcessed() {
        processed = true
        view.setBottomShellEnabled(true)
    }

    private fun onRedoKey(key: String, v: Any?) {
        if (!view.isShown) {
            return
        }

        applyCurrentHistory()
    }

    /**
     * 刷新事件
     */
    private fun onRefreshEvent(key: String, v: Any?) {
        if (!view.isShown) {
            return
        }

        resetExpandValue()
    }

    private fun syncHistoryState(h: EditHistory) {
        view.setUndoRedoState(h)
        view.setCompareState(h)
    }

    private fun onCommitChanged(history: EditHistory, event: EditCommitV3) {
        // Adopts the history instance delivered by the callback so that later calls use it.
        this.history = history
        syncHistoryState(history)
        val historyEvent = history.currentEditCommit
        when (event) {
            is EditCommitV3.OperationEntry -> {
                // An operation commit is forwarded under P0 as the string form of its recorded
                // value.
                dispatcher.send(ContextKeys.P0(), StringEvent(event.recordedValue().toString()))
            }

            else -> {
                // For any other commit kind, the branch tests history.currentEditCommit rather
                // than the event argument, and only a HistoryLabel produces a DraftContext under
                // R0 carrying its image key.
                if (historyEvent is EditCommitV3.HistoryLabel) {
                    dispatcher.send(
                        ContextKeys.R0(),
                        DraftContext(draftImageRef = historyEvent.imageKey())
                    )
                }
            }
        }
    }

    private fun onCommitUndo(history: EditHistory, event: EditCommitV3) {
        this.history = history
        syncHistoryState(history)

        // After an undo, this reacts to the commit that is now current, not the one undone: a
        // HistoryLabel republishes its image under R0, and an OperationEntry sends its recorded
        // value under x0.
        val currentEvent = history.currentEditCommit
        when (currentEvent) {
            is EditCommitV3.HistoryLabel -> {
                dispatcher.send(
                    ContextKeys.R0(),
                    DraftContext(draftImageRef = currentEvent.imageKey())
                )
            }

            else -> Unit
        }

        when (currentEvent) {
            is EditCommitV3.OperationEntry -> {
                dispatcher.send(ContextKeys.x0(), StringEvent(currentEvent.recordedValue().toString()))
            }
            else -> Unit
        }
    }

    /**
     * Plain history undo and redo callbacks only resync the view's undo/redo and compare state and
     * send no events.
     */
    private fun onHistoryUndo(history: EditHistory, event: EditCommitV3) {
        syncHistoryState(history)
    }

    private fun onHistoryRedo(history: EditHistory, event: EditCommitV3?) {
        syncHistoryState(history)
    }
}
