/*
 * A third-level panel that shows resize items for mode 0 and rotate items for any other mode,
 * taken from the view model passed in the route. Taps, opening, confirm and close are all
 * forwarded to a ClipToolController that works on the editor context and also receives this panel.
 * setUndoRedoState and setCompareState post history state to the undo/redo and compare views.
 */
package com.brarelor.panel.edit.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brarelor.panel.EditSubCommonToolPanel
import com.brarelor.panel.PanelListener
import com.brarelor.panel.ToolPanelLevel
import com.brarelor.panel.ToolPanelNavigator
import com.brarelor.panel.edit.viewmodel.ClipToolController
import com.brarelor.panel.edit.viewmodel.EditPanelViewModel
import com.bririlin.kmp_ai_studio.image_editor.history.v3.EditHistory
import ui.ToolAdapter
import util.DimenUtil

/**
 * 裁剪/旋转面板: mode 0 shows the resize ratios, mode 1 the rotate operations, both from the edit
 * panel's view model (the route's extra param). A tap hands the item to [ClipToolController],
 * which drives the canvas; confirm commits the change, close drops the selection.
 */
class ClipToolPanelView @JvmOverloads constructor(
    context: Context,
    routeParams: ToolPanelNavigator.RouteParams,
    toolPanelCallback: PanelListener,
    toolPanelNavigator: ToolPanelNavigator,
    private val mode: Int,
    attrs: AttributeSet? = null,
) : EditSubCommonToolPanel(context, routeParams, toolPanelCallback, toolPanelNavigator, attrs) {

    /**
     * Null when the route's extra param is not an EditPanelViewModel. The list below is then
     * empty, and the controller receives null.
     */
    private val viewModel = routeParams.extraParam as? EditPanelViewModel

    private val controller = ClipToolController(context, routeParams.editorContext, this, viewModel)

    init {
        initViews()
        // Any mode other than 0 shows the rotate items. A missing view model or missing children
        // gives an empty list.
        val tools = (if (mode == 0) viewModel?.getResizePanel() else viewModel?.getRotatePanel())
            ?.children.orEmpty()
        val recyclerView = RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            clipToPadding = false
            itemAnimator = null
            adapter = ToolAdapter(
                context = context,
                list = tools,
                onItemClick = { tool -> controller.onItemClicked(tool, mode) },
                itemWidth = DimenUtil.dpToPx(68),
                itemHeight = DimenUtil.dpToPx(88),
                iconSize = DimenUtil.dpToPx(24),
                iconBoxSize = DimenUtil.dpToPx(48),
                displayDefaultMark = true,
            )
        }
        contentLayout.addView(recyclerView, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(88)
        ))
        resetViews()
    }

    override val panelLevel: ToolPanelLevel get() = ToolPanelLevel.THIRD

    override fun onOpenStarted() {
        super.onOpenStarted()
        // On open, the transform for the mode is chosen before the action starts.
        controller.onTransformSelected(mode)
        controller.startAction(null)
    }

    override fun onBottomLayoutRightContainerClick(cb: (() -> Unit)?) {
        // The change is committed before the base class handles the confirm click and its
        // callback.
        controller.commitIfChanged()
        super.onBottomLayoutRightContainerClick(cb)
    }

    override fun closePanel() {
        // The selection is dropped before the base class closes the panel.
        controller.resetSelection()
        super.closePanel()
    }

    fun setUndoRedoState(history: EditHistory) {
        // Posted so the view updates on the UI thread, even when this is called from another
        // thread.
        post { undoRedoView.updateState(history) }
    }

    fun setCompareState(history: EditHistory) {
        post { compareView.updateState(history) }
    }
}
