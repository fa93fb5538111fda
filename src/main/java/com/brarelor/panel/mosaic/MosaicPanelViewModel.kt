/*
 * Connects the mosaic panel's UI to the editor's event bus and render handler. bindEvents
 * announces the panel, then registers listeners that copy undo, redo and compare availability onto
 * the panel's icons and reset the doodle on node or refresh events. Picking an erase or paint item
 * launches a render on the app coroutine scope. Undo, redo, compare press and release, and slider
 * progress go back to the bus as events, most tagged with source "mosaic". The paint path uses the
 * node wrapper stored from an earlier node event.
 */
package com.brarelor.panel.mosaic

import com.brarelor.panel.view.doodledraw.DoodleDrawItemView
import com.brarelor.panel.view.doodledraw.DoodleDrawView
import com.bririlin.kmp.base.kmp_base.AppContextProvider
import com.bririlin.kmp_ai_studio.http.data.NodeWrapper
import com.bririlin.kmp_ai_studio.image_editor.context.ActionEvent
import com.bririlin.kmp_ai_studio.image_editor.context.ActionListener
import com.bririlin.kmp_ai_studio.image_editor.context.AccountExitAction
import com.bririlin.kmp_ai_studio.image_editor.context.ContextKeys
import com.bririlin.kmp_ai_studio.image_editor.context.EditorContext
import com.bririlin.kmp_ai_studio.image_editor.context.EditorContextStore
import com.bririlin.kmp_ai_studio.image_editor.render.RenderConverter
import kotlinx.coroutines.launch
import logging.Logger

class MosaicPanelViewModel(
    private val mosaicPanel: MosaicPanel,
    private val editorContext: EditorContext
) : DoodleDrawView.ItemSelectionCallback {

    private val eventBus: EditorContextStore = editorContext.eventBus
    /**
     * Replaced only when a node event carries an AccountExitAction, and read when a PAINT item is
     * selected.
     */
    private var nodeWrapper = NodeWrapper()
    /**
     * Renders started here run on the app-wide scope rather than on one owned by this view model.
     */
    private val scope = AppContextProvider.appScope()

    // 监听器
    private val nodeListener = ActionListener { source, payload ->
        if (payload is AccountExitAction) {
            this.nodeWrapper = payload.nodeWrapper
        }
        mosaicPanel.postDoodleReset()
    }

    /**
     * This listener and the other enable and disable listeners ignore source and payload and only
     * set one icon or compare state.
     */
    private val undoEnableListener = ActionListener { source, payload ->
        mosaicPanel.setUndoIconState(true)
        Logger.debug("MosaicPanelViewModel", "handleUndoEnable")
    }

    private val undoDisableListener = ActionListener { source, payload ->
        mosaicPanel.setUndoIconState(false)
        Logger.debug("MosaicPanelViewModel", "handleUndoDisable")
    }

    private val redoEnableListener = ActionListener { source, payload ->
        mosaicPanel.setRedoIconState(true)
        Logger.debug("MosaicPanelViewModel", "handleRedoEnable")
    }

    private val redoDisableListener = ActionListener { source, payload ->
        mosaicPanel.setRedoIconState(false)
        Logger.debug("MosaicPanelViewModel", "handleRedoDisable")
    }

    private val compareEnableListener = ActionListener { source, payload ->
        mosaicPanel.setCompareState(true)
        Logger.debug("MosaicPanelViewModel", "handleCompareEnable")
    }

    private val compareDisableListener = ActionListener { source, payload ->
        mosaicPanel.setCompareState(false)
        Logger.debug("MosaicPanelViewModel", "handleCompareDisable")
    }

    private val refreshListener = ActionListener { source, payload ->
        mosaicPanel.postDoodleReset()
    }

    /**
     * The bind event goes out before any listener is registered, so a reply sent synchronously
     * during that dispatch would reach none of these listeners.
     */
    fun bindEvents() {
        eventBus.dispatch(ContextKeys.bindEventsKey(), ActionEvent(source = "mosaic"))
        eventBus.register(ContextKeys.nodeKey(), nodeListener)
        eventBus.register(ContextKeys.undoEnableKey(), undoEnableListener)
        eventBus.register(ContextKeys.undoDisableKey(), undoDisableListener)
        eventBus.register(ContextKeys.redoEnableKey(), redoEnableListener)
        eventBus.register(ContextKeys.redoDisableKey(), redoDisableListener)
        eventBus.register(ContextKeys.compareEnableKey(), compareEnableListener)
        eventBus.register(ContextKeys.compareDisableKey(), compareDisableListener)
        eventBus.register(ContextKeys.refreshKey(), refreshListener)
    }

    override fun onItemSelected(itemView: DoodleDrawItemView, index: Int) {
        // For ERASE the eraser node is built on the calling thread and only the render is
        // launched; a null build result renders nothing.
        if (itemView.getItemType() == DoodleDrawView.ItemType.ERASE) {
            // 绘制场景的橡皮使用
            val renderData = RenderConverter.buildMosaicEraserNode(null)
            scope.launch { 
                if (renderData != null) {
                    editorContext.renderHandler.renderMosaic(renderData)
                }
            }
        } else if (itemView.getItemType() == DoodleDrawView.ItemType.PAINT) {
            // 绘制场景的笔刷使用
            if(nodeWrapper.promptText.isNullOrBlank()) return
            // Reached only when the stored wrapper's promptText is neither null nor blank;
            // otherwise the selection does nothing.
            scope.launch { editorContext.renderHandler.renderNodeWrapper(nodeWrapper) }
        }
    }

    override fun onItemUnselected(itemView: DoodleDrawItemView, index: Int) {
        // 可选：反选后不做渲染
    }

    override fun onProgressChanged(itemView: DoodleDrawItemView?, index: Int, fromUser: Boolean) {
        // Update progress state in context store
        val event = ActionEvent(progress = index.toFloat())
        editorContext.eventBus.dispatch(ContextKeys.progressKey(), event)
    }

    fun getEditorContext(): EditorContext = editorContext

    fun onCompareViewDown() {
        Logger.debug("MosaicPanelViewModel", "onCompareViewDown")
        // Paired with onCompareViewUp: press and release each dispatch their own key, and the
        // panel's compare state changes only when the bus later sends compare enable or disable.
        eventBus.dispatch(ContextKeys.compareDownKey(), ActionEvent(source = "mosaic"))
    }

    override fun onStartTrackingTouch() {
    }

    override fun onStopTrackingTouch() {
    }

    fun onCompareViewUp() {
        Logger.debug("MosaicPanelViewModel", "onCompareViewUp")
        eventBus.dispatch(ContextKeys.compareUpKey(), ActionEvent(source = "mosaic"))
    }

    fun onLeave() {
    }

    fun cancel() {
        // Clearing runs asynchronously, so cancel returns before the mosaic is cleared.
        scope.launch { editorContext.renderHandler.clearMosaic() }
    }

    fun onUndo() {
        Logger.debug("MosaicPanelViewModel", "onUndo")
        // Only requests the undo; the undo and redo icons change when the bus answers with an
        // enable or disable event.
        eventBus.dispatch(ContextKeys.undoKey(), ActionEvent(source = "mosaic"))
    }

    fun onRedo() {
        Logger.debug("MosaicPanelViewModel", "onRedo")
        eventBus.dispatch(ContextKeys.redoKey(), ActionEvent(source = "mosaic"))
    }
}
