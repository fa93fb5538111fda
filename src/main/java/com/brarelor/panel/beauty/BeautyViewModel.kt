package com.brarelor.panel.beauty

import androidx.lifecycle.MutableLiveData
import com.brarelor.panel.OpDesRecorder
import com.brarelor.panel.PanelHistoryStack
import com.brarelor.panel.ToolPanelNavigator
import com.bririlin.kmp_ai_studio.image_editor.context.EditorContext
import com.bririlin.kmp_ai_studio.image_editor.history.v3.EditHistory
import com.bririlin.kmp_ai_studio.image_editor.history.v3.HistoryListener
import com.alrivik.feature.quamera.dialog.SuspendHelper
import dl.PanelConfig
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * View model of the beauty panel: the beauty tools (one-click, reshape, smooth, whiten, makeup) of
 * the route's config or the editor's tool tree, the tool chosen (the panel opens it), and undo/redo
 * over the editor's edit history, whose effect changes are drawn again after each step.
 */
internal class BeautyViewModel(
    private val routeParams: ToolPanelNavigator.RouteParams,
    private val panel: BeautyToolPanel,
) {
    private val editorContext: EditorContext = routeParams.editorContext

    /** The edit history the beauty tools record their effects into. */
    val currentRecord: EditHistory get() = editorContext.history

    /** The panel's own step descriptions, handed on to the tool opened. */
    val historyStack: OpDesRecorder = PanelHistoryStack()

    val toolItems = MutableStateFlow(resolveTools())

    /** The tool last chosen; the panel opens it. */
    val selectedToolData = MutableLiveData<PanelConfig>()

    private var stateChangeListener: ((Boolean, Boolean) -> Unit)? = null
    private var enabledListener: ((Boolean) -> Unit)? = null

    private val historyListener = HistoryListener(
        didUndo = { _, _ -> refreshState() },
        didRedo = { _, _ -> refreshState() },
        didAppend = { _, _ -> refreshState() },
    )

    /** Whether the history holds steps to undo (compare shows the image before them). */
    val isDirty: Boolean get() = currentRecord.canUndo()

    fun setStateChangeListener(listener: ((Boolean, Boolean) -> Unit)?) {
        stateChangeListener = listener
    }

    fun setEnabledListener(listener: ((Boolean) -> Unit)?) {
        enabledListener = listener
    }

    fun initHistory() {
        currentRecord.removeObserver(historyListener)
        currentRecord.addObserver(historyListener)
        refreshState()
    }

    fun loadInitialData() {
        toolItems.value = resolveTools()
        refreshState()
    }

    fun findPanelConfig(panelId: String?): PanelConfig? = toolItems.value.firstOrNull { it.id == panelId }

    fun selectTool(item: PanelConfig) {
        selectedToolData.value = item
    }

    fun refreshState() {
        stateChangeListener?.invoke(currentRecord.canUndo(), currentRecord.canRedo())
        enabledListener?.invoke(isDirty)
    }

    fun onUndoStart() {
        currentRecord.undo()
        SuspendHelper.runInMainX { restoreParentEffect() }
    }

    fun onRedoStart() {
        currentRecord.redo()
        SuspendHelper.runInMainX { restoreParentEffect() }
    }

    /** Draws the effects of the history's current step again. */
    suspend fun restoreParentEffect() {
        editorContext.renderHandler.renderEffectChanges(currentRecord.listChanges())
        refreshState()
    }

    /** Draws the current effects, then runs [block] on the main thread. */
    fun renderThen(block: () -> Unit) {
        SuspendHelper.runInMainX {
            restoreParentEffect()
            block()
        }
    }

    private fun resolveTools(): List<PanelConfig> =
        routeParams.panelConfig.children.orEmpty().ifEmpty {
            editorContext.panelTree.items.firstOrNull { it.id == "beauty" }?.children.orEmpty()
        }
}
