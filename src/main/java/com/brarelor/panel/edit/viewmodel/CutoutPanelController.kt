/*
 * Connects the cutout tool panel to the editor's context store and to an edit history. On
 * construction it builds a new EditHistory from the parent view model's current draft image key,
 * pushes its undo/redo and compare state into the panel, subscribes handlers to seven store keys
 * and registers a history observer. Store events change the panel's start button, handler and seek
 * progress, and feed operations or fresh initial commits into the history. History callbacks swap
 * in the new history, refresh the panel and send the current commit's text back through the store.
 * Tool item selection sends a brush value derived from seek progress and restyles the doodle view,
 * with UI work posted to the panel view.
 */
package com.brarelor.panel.edit.viewmodel

import android.content.Context
import app.errors.ErrorLogger
import errors.ErrorReporter
import com.brarelor.canvas.LNCanvasView
import com.brarelor.panel.edit.view.CutoutToolPanelView
import com.brarelor.panel.view.doodledraw.DoodleDrawItemView
import com.brarelor.panel.view.doodledraw.DoodleDrawView
import com.bririlin.kmp_ai_studio.image_editor.context.ActionContext
import com.bririlin.kmp_ai_studio.image_editor.context.ActionEvent
import com.bririlin.kmp_ai_studio.image_editor.context.ActionListener
import com.bririlin.kmp_ai_studio.image_editor.context.AlgorithmResultHolder
import com.bririlin.kmp_ai_studio.image_editor.context.ContextKeys
import com.bririlin.kmp_ai_studio.image_editor.context.DraftContext
import com.bririlin.kmp_ai_studio.image_editor.context.EditorContext
import com.bririlin.kmp_ai_studio.image_editor.context.EditorDefaultState
import com.bririlin.kmp_ai_studio.image_editor.context.StringEvent
import com.bririlin.kmp_ai_studio.image_editor.history.v3.EditCommitV3
import com.bririlin.kmp_ai_studio.image_editor.history.v3.EditHistory
import com.bririlin.kmp_ai_studio.image_editor.history.v3.HistoryListener
import dl.PanelConfig
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

class CutoutPanelController(
    private var context: Context,
    private val editorContext: EditorContext,
    private val panelView: CutoutToolPanelView,
    private val parentViewModel: EditPanelViewModel
) : DoodleDrawView.ItemSelectionCallback {
  private val store = editorContext.contextStore
  /**
   * Starts as the editor's shared history, but init replaces it at once; the committed and
   * restored callbacks reassign it again later.
   */
  private var history: EditHistory = editorContext.editHistory
  /**
   * Runs on the Default dispatcher with ErrorHandler attached, so uncaught coroutine failures are
   * reported and logged; the scope is handed to EditHistory.create.
   */
  private val scope = CoroutineScope(Dispatchers.Default + ErrorHandler)
  /**
   * Set only by onToolItemSelected; onProgressChanged dereferences it with !!, so progress events
   * must come after a tool selection.
   */
  private var selectedItem: PanelConfig? = null
  /**
   * Lets the wand start events go out once; text edits and selection resets set it back to true.
   */
  private var wandPending = true

  init {
    val sessionRecord = parentViewModel.getHistoryRecord()
    // Needs a history record whose current draft has an imgKey; a null anywhere on that path
    // throws NullPointerException during construction.
    history = EditHistory.create(
        sessionRecord?.currentDraft?.imgKey!!,
        scope
    )
    applyHistory(history)

    store.subscribe(ContextKeys.textEditedKey(), ActionListener(::onTextEdited))
    store.subscribe(ContextKeys.selectionResetKey(), ActionListener(::onSelectionReset))
    store.subscribe(ContextKeys.textChangedKey(), ActionListener(::onTextChanged))
    store.subscribe(ContextKeys.panelToggleKey(), ActionListener(::onPanelToggle))
    store.subscribe(ContextKeys.seekChangedKey(), ActionListener(::onSeekChanged))
    store.subscribe(ContextKeys.toolSelectedKey(), ActionListener(::onToolSelected))
    store.subscribe(ContextKeys.toolDeselectedKey(), ActionListener(::onToolDeselected))

    // The four callbacks are passed by position, so this order decides which handler serves
    // restore, commit, undo/redo and sync.
    val listener = HistoryListener(::onHistoryRestored, ::onHistoryCommitted,
        ::onHistoryUndoRedo, ::onHistorySynced)
    history.addObserver(listener)
  }

  /**
   * The object is both the context element and its own CoroutineExceptionHandler key, so adding it
   * to the scope installs the handler.
   */
  private object ErrorHandler: AbstractCoroutineContextElement(CoroutineExceptionHandler),
      CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
      ErrorReporter.report(exception)
      ErrorLogger.INSTANCE.onError(exception.message, exception)
    }
  }

  /**
   * Unlike the commit and restore callbacks, a sync only refreshes the panel and leaves the held
   * history reference unchanged.
   */
  private fun onHistorySynced(newHistory: EditHistory, commit: EditCommitV3?) {
    applyHistory(newHistory)
  }
  private fun refreshUndoRedo() {
    panelView.setBottomShellEnabled(false)
    panelView.undoRedoView.updateState(history)
  }
  private fun onToolSelected(k: String, e: Any?) {
    // Seek progress is synced only while the panel is visible and selectedTools is -1; otherwise
    // the event is ignored.
    if (panelView.isShown && panelView.selectedTools == -1) {
      syncSeekProgress()
    }
  }

  private fun onToolDeselected(k: String, e: Any?) {
    if (panelView.isShown && panelView.selectedTools == -1) {
      resetSeekProgress()
    }
  }

  private fun onSeekChanged(k: String, e: Any?) {
    panelView.post { refreshDoodleView() }
  }

  private fun onTextEdited(k: String, e: Any?) {
    if (panelView.isShown) {
      panelView.setEnableHandler(true)
      panelView.clearToolSelectionPost()
      wandPending = true
      // Only an AlgorithmResultHolder payload restarts the history: it is compacted first, then a
      // new initial commit is built from the holder's fid, which must be non-null.
      if (e is AlgorithmResultHolder) {
        history.compact()
        history.createInitialCommit(
            e.fid()!!
        )
      }
    }
    // Posted whether or not the panel is shown, so the bottom shell is re-enabled after every text
    // edit event.
    panelView.post { showPanel() }
  }

  private fun showPanel() {
    panelView.setBottomShellEnabled(true)
  }

  private fun applyHistory(target: EditHistory) {
    panelView.setUndoRedoState(target)
    panelView.setCompareState(target)
  }
  private fun onSelectionReset(k: String, e: Any?) {
    if (panelView.isShown) {
      panelView.enableStartButton()
      panelView.setEnableHandler(true)
      wandPending = true
    }
    // Undo/redo refresh is posted even when the panel is hidden; it disables the bottom shell
    // before updating the undo/redo view.
    panelView.post { refreshUndoRedo() }
  }

  private fun onTextChanged(k: String, e: Any?) {
    if (panelView.isShown && e is StringEvent) {
      history.addOperation(e.value)
    }
  }

  private fun onPanelToggle(k: String, e: Any?) {
    if (panelView.isShown && e is StringEvent) {
      // Only the exact string "true" enables the start button; any other value, including "True",
      // disables it.
      if (e.value == "true") {
        panelView.enableStartButton()
      } else {
        panelView.disableStartButton()
      }
    }
  }
  private fun onHistoryCommitted(newHistory: EditHistory, commit: EditCommitV3) {
    history = newHistory
    applyHistory(history)
    // A label commit republishes its text as a draft, an operation entry republishes its text as a
    // pending string, and any other commit type sends nothing.
    when (val current = history.currentEditCommit) {
      is EditCommitV3.HistoryLabel -> {
        store.dispatch(
            ContextKeys.draftKey(),
            DraftContext(current.text)
        )
      }

      is EditCommitV3.OperationEntry -> {
        store.dispatch(
            ContextKeys.pendingStringKey(),
            StringEvent(current.text.toString())
        )
      }

      else -> {}
    }
  }

  private fun onHistoryUndoRedo(newHistory: EditHistory, commit: EditCommitV3) {
    applyHistory(newHistory)
  }

  private fun onHistoryRestored(newHistory: EditHistory, commit: EditCommitV3) {
    history = newHistory
    applyHistory(history)
    val current = history.currentEditCommit
    // The incoming commit decides first; otherwise fall back to the current label.
    if (commit is EditCommitV3.OperationEntry) {
      // The restore path publishes on itemStringKey, not pendingStringKey as a new commit does.
      store.dispatch(
          ContextKeys.itemStringKey(),
          StringEvent(commit.text.toString())
      )
    } else if (current is EditCommitV3.HistoryLabel) {
      store.dispatch(
          ContextKeys.draftKey(),
          DraftContext(current.text)
      )
    }
  }

  override fun onItemSelected(view: DoodleDrawItemView, direction: Int) {
  }

  override fun onStartTrackingTouch() {
    super.onStartTrackingTouch()
  }

  override fun onProgressChanged(
      view: DoodleDrawItemView?,
      progress: Int,
      fromUser: Boolean
  ) {
    // Progress is turned into a 1..10 brush value; for example progress 50 gives 1 + 9 × 0.5 =
    // 5.5, sent as "5.5" with the selected item's id.
    editorContext.contextStore.dispatch(
        ContextKeys.itemDraftKey(),
        EditorDefaultState(selectedItem!!.id, formatSeekValue(progress))
    )
  }

  override fun onItemUnselected(
      view: DoodleDrawItemView,
      direction: Int
  ) {
  }

  fun onToolItemSelected(item: PanelConfig) {
    selectedItem = item
    // The current seek position is sent right away, so the new tool starts with the brush value
    // already shown.
    editorContext.contextStore.dispatch(
        ContextKeys.itemDraftKey(),
        EditorDefaultState(selectedItem!!.id, formatSeekValue(panelView.doodleDrawView.getProgress()))
    )
    when (item.id) {
      "wand" -> {
        // The wand start state is only sent once until the selection is reset.
        if (wandPending) {
          wandPending = false
          // Falls back to an empty label when the history has no undo commit.
          val undoLabel = history.findUndoCommit()?.text ?: ""
          // Start is dispatched before clear, so the wand begins from the undo label and is then
          // cleared.
          store.dispatch(ContextKeys.wandStartKey(), ActionEvent(null, null, undoLabel, 0f, false))
          store.dispatch(ContextKeys.wandClearKey(), ActionEvent())
        }
        panelView.post { showWandMode() }
      }
      "pen" -> panelView.post { showPenMode() }
      "eraser" -> panelView.post { showEraserMode() }
    }
    // The stat is added for every selected id, including ids that match none of the branches
    // above.
    LNCanvasView.addStat(item.id)
  }

  fun onItemDeselected(item: PanelConfig) {
    editorContext.contextStore.dispatch(ContextKeys.itemDraftKey(), EditorDefaultState())
    panelView.resetPanelPost()
    LNCanvasView.removeStat(item.id)
  }
  override fun onStopTrackingTouch() {
    super.onStopTrackingTouch()
  }

  fun redo() {
    history.redo()
  }

  fun undo() {
    history.undo()
  }
  fun commitEdit() {
    // Nothing is recorded unless the history reports a redo commit.
    if (history.findRedoCommit() == null) return
    with(parentViewModel) {
      recordHistory(history)
      historyStack.recordOp("编辑·AI抠图")
    }
  }

  fun resetPanelState() {
    // resetPanelState, resetHistoryPanel and resetToolState all send the same empty event on
    // panelStateKey.
    store.dispatch(ContextKeys.panelStateKey(), ActionEvent())
  }

  fun initMatting() {
    // Matting start goes out first, then the matting action, then clear-all.
    store.dispatch(ContextKeys.mattingStartKey(), ActionEvent(null, "matting", null, 0f, false))
    store.dispatch(ContextKeys.mattingKey(), ActionEvent(null, "matting", null, 0f, false))
    store.dispatch(ContextKeys.clearAllKey(), ActionEvent())
  }

  fun exitCutout() {
    panelView.disableStartButton()
    panelView.setEnableHandler(false)
    // Both undo and redo are disabled before the exit event is dispatched.
    panelView.undoRedoView.updateState(false, false)
    store.dispatch(ContextKeys.exitKey(), ActionEvent())
  }

  fun resetMatting() {
    store.dispatch(ContextKeys.mattingKey(), ActionEvent(null, "matting", null, 0f, false))
  }

  fun resetHistoryPanel() {
    store.dispatch(ContextKeys.panelStateKey(), ActionEvent())
  }

  fun resetToolState() {
    store.dispatch(ContextKeys.panelStateKey(), ActionEvent())
  }

  fun syncSeekProgress() {
    if (history.findRedoCommit() != null) {
      // Sent only when a redo commit exists; the history's imageKey must then be non-null, and the
      // value "1" is paired with it.
      store.dispatch(ContextKeys.seekKey(), ActionContext(history.imageKey!!, "1"))
    }
  }

  private fun refreshDoodleView() {
    with(panelView.doodleDrawView) {
      dismissGuide()
    }
  }

  // Maps a 0..100 seek progress to a brush value between 1 and 10.
  private fun formatSeekValue(value: Int): String {
    // Out-of-range input is clamped first, so 150 gives "10.0" and -5 gives "1.0".
    return (1 + 9 * (value.coerceIn(0, 100) / 100f)).toString()
  }

  /**
   * Pen shows the seek bar and the paint tip.
   */
  private fun showPenMode() {
    with(panelView.doodleDrawView) {
      setStyle(DoodleDrawView.Style.ONLY_SHOW_SEEK_VIEW_AND_ITEM_TIP)
      showSeekView()
      showPaintTip()
    }
  }

  /**
   * Eraser shows the seek bar but hides the item tip.
   */
  private fun showEraserMode() {
    with(panelView.doodleDrawView) {
      setStyle(DoodleDrawView.Style.ONLY_SHOW_SEEK_VIEW_AND_ITEM_TIP)
      showSeekView()
      hideItemTip()
    }
  }

  /**
   * Wand hides the seek bar and shows only the wand tip.
   */
  private fun showWandMode() {
    with(panelView.doodleDrawView) {
      setStyle(DoodleDrawView.Style.ONLY_SHOW_SEEK_VIEW_AND_ITEM_TIP)
      hideSeekView()
      showWandTip()
    }
  }

  fun resetSeekProgress() {
    // Sends "0" with a null image key, the counterpart of the "1" sent by syncSeekProgress.
    store.dispatch(ContextKeys.seekKey(), ActionContext(null, "0", null))
  }
}
