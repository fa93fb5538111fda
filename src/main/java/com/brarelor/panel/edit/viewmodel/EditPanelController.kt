/*
 * Connects the HD tool panel view to the editor's context store and edit history. At construction
 * it builds a new EditHistory for the current draft's image key, subscribes to the store's
 * process, preview and shortcut events, registers history callbacks, and then dispatches a default
 * draft state. Public methods turn user actions into events dispatched on the store. Store
 * callbacks update the view's buttons and post toasts. History callbacks refresh the undo/redo and
 * compare state and send the current commit's label or value back to the store. editHistory is
 * replaced whenever a commit or redo callback delivers a history, so later calls act on that
 * instance.
 */
package com.brarelor.panel.edit.viewmodel

import android.content.Context
import errors.CrashReporter
import app.errors.ErrorLogger
import com.brarelor.panel.PanelHistoryStack
import com.brarelor.panel.OpDesRecorder
import com.brarelor.panel.PanelOpDescriber
import com.brarelor.panel.edit.view.HDToolPanelView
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
import com.bririlin.kmp_ai_studio.image_editor.context.ToastEvent
import com.bririlin.kmp_ai_studio.image_editor.history.v3.EditCommitV3
import com.bririlin.kmp_ai_studio.image_editor.history.v3.EditHistory
import com.bririlin.kmp_ai_studio.image_editor.history.v3.HistoryListener
import dl.PanelConfig
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

class EditPanelController(
    private val context: Context,
    editorContext: EditorContext,
    private val view: HDToolPanelView,
    private val parentViewModel: EditPanelViewModel
) {

    /**
     * Every outgoing event and incoming subscription of this controller goes through this store.
     */
    private val actionDispatcher: EditorContextStore

    /**
     * Declared as OpDesRecorder, but the failure handler, undoEdit and redoEdit cast it to
     * PanelHistoryStack, so any other implementation would make those casts throw
     * ClassCastException.
     */
    val undoRedoManager: OpDesRecorder = PanelHistoryStack()

    /**
     * ErrorHandler is built with the CoroutineExceptionHandler key, so it occupies the handler
     * slot of this context and receives uncaught exceptions from coroutines in this scope,
     * including those EditHistory.create is given.
     */
    private val scope : CoroutineScope = CoroutineScope(Dispatchers.Default + ErrorHandler(CoroutineExceptionHandler))

    /**
     * Holds editorContext.history only until init replaces it with a freshly created history; the
     * commit and redo callbacks reassign it later.
     */
    private var editHistory: EditHistory

    // Reports exceptions thrown inside the controller's coroutines
    class ErrorHandler(key: CoroutineContext.Key<*>) :
        AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

        /**
         * Sends the exception to the crash reporter and then to the error logger, and does not
         * rethrow it.
         */
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            CrashReporter.report(exception)
            ErrorLogger.INSTANCE.onError(exception.message, exception)
        }
    }

    /**
     * The order matters: the store and history come first, listeners are attached next, and the
     * default state is dispatched last, so this controller's own subscriptions already exist when
     * it goes out.
     */
    init {
        actionDispatcher = editorContext.contextStore
        editHistory = editorContext.history
        val historyRecord = parentViewModel.getHistoryRecord()

        val imageKey = historyRecord?.currentDraft?.imgKey
        // The !! throws NullPointerException when there is no history record, no current draft or
        // no image key. The also block pushes the new history to the view before any event can
        // arrive.
        editHistory = EditHistory.create(imageKey!!, scope).also {
            updateHistoryState(it)
        }
        // 订阅处理成功事件
        actionDispatcher.addListener(
            ContextKeys.processSucceededKey(),
            ActionListener { key, value ->
                onProcessSucceeded(key, value)
            })

        // 订阅处理失败事件
        actionDispatcher.addListener(
            ContextKeys.processFailedKey(),
            ActionListener { key, value ->
                onProcessFailed(key, value)
            })

        // 订阅预览文字更新事件
        actionDispatcher.addListener(
            ContextKeys.previewChangedKey(),
            ActionListener { key, value -> onPreviewChanged(key, value) })

        actionDispatcher.addListener(
            ContextKeys.keyShortcutHideKey(),
            ActionListener { _, _ ->

                onKeyShortcutHide()
            })

        actionDispatcher.addListener(
            ContextKeys.keyShortcutShowKey(),
            ActionListener { _, _ ->

                onKeyShortcutShow()
            })

        // The four references are passed positionally, so their order must match HistoryListener's
        // parameter order or events reach the wrong handler.
        editHistory.addObserver(HistoryListener(::onHistoryRedone, ::onHistoryCommitted, ::onHistoryRestored, ::onHistoryReset))

        // Dispatches EditorDefaultState with no arguments, unlike sendSelectedTool, which passes a
        // tool id and extra.
        actionDispatcher.dispatch(ContextKeys.draftKey(), EditorDefaultState())
    }

    /**
     * A shortcut "show" resets zoom and a "hide" zooms in. Both are ignored while the panel view
     * is not shown.
     */
    private fun onKeyShortcutShow() {
        if (!view.isShown) return
        resetZoom()
    }

    private fun onKeyShortcutHide() {
        if (!view.isShown) return
        zoomIn()
    }

    // 处理预览列表更新事件
    private fun onPreviewChanged(key: String, value: Any?) {
        // Only StringEvent payloads are recorded as history operations. Other values are dropped.
        if (!view.isShown) return
        if (value is StringEvent){
            editHistory.addOperation(value.value)
        }
    }

    private fun onProcessStarted() {
        view.setBottomShellEnabled(true)
    }

    // 处理算法执行成功事件
    private fun onProcessSucceeded(key: String, value: Any?) {
        // While the view is shown, this re-enables the controls, relabels the start button, and
        // toasts the tool title, which prints as "null" when there is no selected tool or title.
        // The posted onProcessStarted runs even when the view is hidden.
        view.let {
            if (it.isShown) {
                it.enableStartButton()
                it.setEnableHandler(true)

                it.setStartButtonText("再次处理")
                val toolName = it.getSelectTool()?.title // 算法名
                // 发送Toast消息
                actionDispatcher.dispatch(
                    ContextKeys.toastKey(),
                    ToastEvent("${toolName}处理完成")
                )
                // A result holder compacts the history and starts a new initial commit from the
                // result key. The !! throws if that key is null.
                if (value is AlgorithmResultHolder) {
                    editHistory.compact()
                    editHistory.createInitialCommit(value.key!!)
                }
            }
            it.post {
                onProcessStarted()
            }
        }

    }

    private fun onProcessEnded() {
        view.setBottomShellEnabled(false)
        view.undoRedoView.updateState(editHistory)
    }

    // 处理算法执行失败事件
    private fun onProcessFailed(key: String, value: Any?) {
        // Mirrors the success handler without touching history. The posted onProcessEnded disables
        // the bottom shell and refreshes undo/redo from editHistory even when the view is hidden.
        view.let {
            if (it.isShown) {
                val toolName = it.getSelectTool()?.title // 算法名
                // 发送Toast消息
                actionDispatcher.dispatch(
                    ContextKeys.toastKey(),
                    ToastEvent("${toolName}处理失败")
                )
                // 重置开始按钮
                it.enableStartButton()
                it.setEnableHandler(true)

                (undoRedoManager as PanelHistoryStack).peekLast()
            }
            it.post {
                onProcessEnded()
            }
        }


    }

    /**
     * Both type checks are independent and test currentEditCommit rather than the edit argument. A
     * label goes out on draftChangedKey, and a BookItemCreator value goes out as a string on
     * stringKey.
     */
    private fun onHistoryCommitted(history: EditHistory, edit: EditCommitV3) {
        editHistory = history
        updateHistoryState(history)
        val current = editHistory.currentEditCommit
        if (current is EditCommitV3.HistoryLabel) {
            actionDispatcher.dispatch(
                ContextKeys.draftChangedKey(),
                DraftContext(current.label)
            )
        }
        if (current is EditCommitV3.BookItemCreator) {
            actionDispatcher.dispatch(
                ContextKeys.stringKey(),
                StringEvent(current.value.toString())
            )
        }
    }



    /**
     * Restore and reset only refresh the view and leave editHistory unchanged.
     */
    private fun onHistoryRestored(history: EditHistory, edit: EditCommitV3) {
        updateHistoryState(history)
    }

    /**
     * Unlike a commit, this checks the redone edit itself, and a BookItemCreator goes out on
     * historyStringKey. The label of the current commit is sent only when the edit is not a
     * BookItemCreator.
     */
    private fun onHistoryRedone(history: EditHistory, edit: EditCommitV3) {
        editHistory = history
        updateHistoryState(history)
        val current = editHistory.currentEditCommit
        if (edit is EditCommitV3.BookItemCreator) {
            actionDispatcher.dispatch(
                ContextKeys.historyStringKey(),
                StringEvent(edit.value.toString())
            )
        } else if (current is EditCommitV3.HistoryLabel) {
            actionDispatcher.dispatch(
                ContextKeys.draftChangedKey(),
                DraftContext(current.label)
            )
        }
    }

    private fun onHistoryReset(history: EditHistory, edit: EditCommitV3?) {
        updateHistoryState(history)
    }

    /**
     * Pushes the history into the view's undo/redo controls and compare control.
     */
    private fun updateHistoryState(history: EditHistory) {
        view.setUndoRedoState(history)
        view.setCompareState(history)

    }

    /**
     * sendDefaultAction, sendFallbackAction and sendCancelAction each dispatch an ActionEvent with
     * no arguments on actionKey.
     */
    fun sendDefaultAction() {
        actionDispatcher.dispatch(
            ContextKeys.actionKey(),
            ActionEvent()
        )
    }

    fun sendFallbackAction() {
        actionDispatcher.dispatch(
            ContextKeys.actionKey(),
            ActionEvent()
        )
    }

    /**
     * Does nothing unless a redo commit exists. Otherwise it records editHistory in the parent and
     * passes the parent's history stack and undoRedoManager to PanelOpDescriber.transferOpDes.
     */
    fun applyEdit(){
        val redoHistoryLabel = editHistory.findRedoCommit()
        if(redoHistoryLabel != null) {
            parentViewModel.recordHistory(editHistory)
            PanelOpDescriber.transferOpDes(parentViewModel.historyStack,undoRedoManager)
        }
    }

    fun sendCancelAction() {
        actionDispatcher.dispatch(
            ContextKeys.actionKey(),
            ActionEvent()
        )
    }

    fun sendSelectedTool(tool: PanelConfig) {
        actionDispatcher.dispatch(
            ContextKeys.draftKey(),
            EditorDefaultState(tool.id, tool.toolExtra)

        )
    }

    /**
     * Dispatches on the start key first and then on superResolutionKey, both naming the same
     * algorithm. sendSuperResolutionAction sends only the second event.
     */
    fun startSuperResolution() {
        actionDispatcher.dispatch(
            ContextKeys.superResolutionStartKey(),
            ActionEvent(algorithm = "super_resolution"))

        actionDispatcher.dispatch(
            ContextKeys.superResolutionKey(),
            ActionEvent(algorithm = "super_resolution"))
    }

    /**
     * The type "0" carries no image key. zoomIn sends "1" with the history's image key.
     */
    fun resetZoom(){
        actionDispatcher.dispatch(
            ContextKeys.zoomKey(),
            ActionContext(type = "0")
        )
    }

    fun zoomIn() {
        // Zooms only when a redo commit exists. The !! throws if the history's imageKey is null.
        if (editHistory.findRedoCommit() != null) {
            actionDispatcher.dispatch(
                ContextKeys.zoomKey(),
                ActionContext(editHistory.imageKey!!, "1")
            )
        }
    }

    fun sendSuperResolutionAction(){
        actionDispatcher.dispatch(
            ContextKeys.superResolutionKey(),
            ActionEvent(algorithm = "super_resolution")
        )
    }

    /** 开始当前选中工具的处理 */
    fun startToolProcess(toolConfig: PanelConfig?) {
        // The start button, the handler and both undo/redo buttons stay disabled until
        // onProcessSucceeded or onProcessFailed re-enables the button and the handler.
        view.disableStartButton()
        view.setEnableHandler(false)
        view.undoRedoView.updateState(false,false)
        // 发送开始处理事件
        actionDispatcher.dispatch(
            ContextKeys.startToolKey(),
            ActionEvent(toolConfig)
        )
    }

    fun undoEdit() {
        // Moves editHistory and the PanelHistoryStack with the same call, so the two records stay
        // aligned. redoEdit does the same with undo.
        editHistory.redo()
        (undoRedoManager as PanelHistoryStack).redo()
    }

    fun redoEdit() {
        editHistory.undo()
        (undoRedoManager as PanelHistoryStack).undo()
    }

}
