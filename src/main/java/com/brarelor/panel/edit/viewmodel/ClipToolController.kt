/*
 * Connects a clip-tool panel view, an edit history and the editor's action store. Construction
 * builds an EditHistory from the panel model's current draft key, observes its undo, redo, select
 * and reset events to refresh the view and rebroadcast commit or draft changes, and listens for
 * editor events. startAction stores a completion callback and dispatches a start event; the first
 * algorithm result then creates the initial commit, records the history, fires the callback and
 * unregisters. The remaining public methods turn panel clicks, transform choices and rotation into
 * store dispatches, and coroutine failures in its scope are reported and logged.
 */
package com.brarelor.panel.edit.viewmodel

import android.content.Context
import com.brarelor.panel.edit.view.ClipToolPanelView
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
import app.errors.ErrorLogger
import errors.ErrorReporter
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/**
 * Controller for ClipToolPanel business logic.
 */
class ClipToolController(
    private var context: Context,
    editorContext: EditorContext,
    private val view: ClipToolPanelView,
    private val editPanelModel: EditPanelViewModel?,
) {
    private val actionStore: EditorContextStore = editorContext.getActionStore()
    private var onDone: (() -> Unit)? = null

    /**
     * Handed to EditHistory.create, so history work runs on the default dispatcher and its
     * uncaught failures reach CoroutineErrorHandler.
     */
    private val scope = CoroutineScope(Dispatchers.Default + CoroutineErrorHandler())
    private val changeListener = ActionListener { key, data -> onEditorEvent(key, data) }
    private var history: EditHistory? = null

    init {
        var draftKey: String? = null
        val ref = editPanelModel?.getHistoryRecord()?.currentDraft
        if (ref != null) draftKey = ref.imgKey
        // Construction requires a current draft: if the panel model is null or has no draft,
        // draftKey stays null and the !! throws.
        history = EditHistory.create(draftKey!!, scope)
        // Callbacks are positional, in the order undone, redone, selected, reset.
        val listener = HistoryListener(
            { h, c -> onHistoryUndone(h, c) },
            { h, c -> onHistoryRedone(h, c) },
            { h, c -> onHistorySelected(h, c) },
            { h, c -> onHistoryReset(h, c) },
        )
        history?.addObserver(listener)
        actionStore.addListener(ContextKeys.editorEvent(), changeListener)
    }

    /**
     * Tests the undone commit c, not the new current one: an undone operation publishes its id;
     * otherwise a label that is now current publishes its draft.
     */
    private fun onHistoryUndone(h: EditHistory, c: EditCommitV3) {
        history = h
        updatePanelState(h)
        val c2 = history?.currentEditCommit
        if (c is EditCommitV3.OperationCommit) {
            actionStore.dispatch(ContextKeys.commitIdUpdated(), StringEvent(c.value().toString()))
        } else if (c2 is EditCommitV3.HistoryLabel) {
            actionStore.dispatch(ContextKeys.draftChanged(), DraftContext(c2.value()))
        }
    }

    /**
     * Unlike undo, only the new current commit is examined; a label publishes its draft and an
     * operation commit publishes its id.
     */
    private fun onHistoryRedone(h: EditHistory, c: EditCommitV3) {
        history = h
        updatePanelState(h)
        val c2 = history?.currentEditCommit
        if (c2 is EditCommitV3.HistoryLabel) {
            actionStore.dispatch(ContextKeys.draftChanged(), DraftContext(c2.value()))
        }
        if (c2 is EditCommitV3.OperationCommit) {
            actionStore.dispatch(ContextKeys.commitIdChanged(), StringEvent(c2.value().toString()))
        }
    }

    private fun onHistorySelected(h: EditHistory, c: EditCommitV3) {
        updatePanelState(h)
    }

    private fun onHistoryReset(h: EditHistory, c: EditCommitV3?) {
        updatePanelState(h)
    }

    // Runs once: the first algorithm result creates the initial commit, then the listener is removed.
    private fun onEditorEvent(key: String, data: Any?) {
        // Events carrying other data are ignored and leave the listener registered.
        if (data is AlgorithmResultHolder) {
            // The result must carry a non-null image key or the !! throws.
            history?.createInitialCommit(data.imageKey()!!)
            editPanelModel?.recordHistory(history)
            onDone?.invoke()
            onDone = null
            actionStore.removeListener(ContextKeys.editorEvent(), changeListener)
        }
    }

    private fun updatePanelState(history: EditHistory) {
        view.setUndoRedoState(history)
        view.setCompareState(history)
    }

    fun startAction(onDone: (() -> Unit)?) {
        this.onDone = onDone
        actionStore.dispatch(ContextKeys.startAction(), ActionEvent())
    }

    /**
     * Index 0 sends the id and its part after "clip_", e.g. "clip_square" gives "square"; an id
     * without that prefix is sent whole. Index 1 selects by id; other indexes do nothing.
     */
    fun onItemClicked(item: PanelConfig, index: Int) {
        val store = actionStore
        if (index == 0) {
            store.dispatch(
                ContextKeys.panelState(),
                EditorDefaultState(item.id, item.id.substringAfter("clip_"))
            )
        }
        if (index == 1) {
            store.dispatch(ContextKeys.panelSelect(), EditorDefaultState(null, item.id))
        }
    }

    fun onTransformSelected(subIndex: Int) {
        val store = actionStore
        // Both choices send the same name on transform and transformAction; rotate also resets the
        // panel state to its default.
        if (subIndex == 0) {
            store.dispatch(ContextKeys.transform(), ActionEvent(null, "resize"))
            store.dispatch(ContextKeys.transformAction(), ActionEvent(null, "resize"))
        }
        if (subIndex == 1) {
            store.dispatch(ContextKeys.transform(), ActionEvent(null, "rotate"))
            store.dispatch(ContextKeys.transformAction(), ActionEvent(null, "rotate"))
            store.dispatch(ContextKeys.panelState(), EditorDefaultState())
        }
    }

    fun resetSelection() {
        // "0" with no image key.
        actionStore.dispatch(ContextKeys.historyState(), ActionContext(null, "0"))
    }

    fun commitIfChanged() {
        // Only when a redo commit exists; the history's image key must then be non-null.
        if (history?.findRedoCommit() != null) {
            val context = ActionContext(history?.imageKey!!, "1")
            actionStore.dispatch(ContextKeys.historyState(), context)
        }
    }

    /**
     * Degrees go as a string under the "rotate" tag, e.g. 90 becomes "90".
     */
    fun setRotation(degrees: Int) {
        actionStore.dispatch(
            ContextKeys.rotation(),
            EditorDefaultState("rotate", degrees.toString())
        )
    }

    /**
     * Sends every uncaught exception from the scope to both ErrorReporter and ErrorLogger.
     */
    class CoroutineErrorHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler.Key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            ErrorReporter.report(exception)
            ErrorLogger.INSTANCE.onError(exception.message, exception)
        }
    }
}
