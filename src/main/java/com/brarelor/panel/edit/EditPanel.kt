package com.brarelor.panel.edit

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brarelor.AIStudioMainConfig
import com.brarelor.panel.CommonToolPanel
import com.brarelor.panel.PanelListener
import com.brarelor.panel.ToolPanelLevel
import com.brarelor.panel.ToolPanelNavigator
import com.brarelor.panel.edit.viewmodel.EditPanelViewModel
import com.alrivik.feature.quamera.tools.func.ColorResolver
import app.stat.EditorStatTracker
import dl.PanelConfig
import ui.ToolAdapter
import util.DimenUtil

/**
 * 编辑二级面板: the edit tools (erase, super resolution, expand, matting, resize, rotate) that its
 * view model resolves; a tap opens that tool's panel, which gets the view model as its extra
 * param. Opened with an anchor, it goes straight on to the anchored tool. Undo/redo step the view
 * model's history.
 */
class EditPanel @JvmOverloads constructor(
    context: Context,
    config: AIStudioMainConfig,
    routeParams: ToolPanelNavigator.RouteParams,
    toolPanelCallback: PanelListener,
    toolPanelNavigator: ToolPanelNavigator,
    attrs: AttributeSet? = null,
) : CommonToolPanel(context, routeParams, toolPanelCallback, toolPanelNavigator, attrs) {

    private val viewModel = EditPanelViewModel(config, routeParams, this)

    private val tools: List<PanelConfig> = viewModel.getEditPanel().children.orEmpty()

    init {
        viewModel.setOnStateChange { canUndo, canRedo ->
            post { undoRedoView.updateState(canUndo, canRedo) }
        }
        viewModel.setOnUpdate { dirty -> post { compareView.updateState(dirty) } }
        initViews()
        val recyclerView = RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            clipToPadding = false
            itemAnimator = null
            adapter = ToolAdapter(
                context = context,
                list = tools,
                onItemClick = { tool -> openTool(tool, null) },
                itemWidth = DimenUtil.dpToPx(68),
                itemHeight = DimenUtil.dpToPx(88),
                iconSize = DimenUtil.dpToPx(24),
                iconBoxSize = DimenUtil.dpToPx(48),
                isSelected = { false },
            )
        }
        contentLayout.addView(recyclerView, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(88)
        ))
        resetViews()
    }

    override val panelLevel: ToolPanelLevel get() = ToolPanelLevel.SECOND

    override fun onRedoAnimStart() {
        super.onRedoAnimStart()
        // Steps the view model's history forward.
        viewModel.refreshState()
    }

    override fun onUndoAnimStart() {
        super.onUndoAnimStart()
        // Steps the view model's history backward.
        viewModel.notifyPanelsChanged()
    }

    override fun onOpenStarted() {
        super.onOpenStarted()
        // An anchor naming one of the tools opens it right away and passes anchor.parent on.
        routeParams.anchor?.let { anchor ->
            tools.firstOrNull { it.id == anchor.panelId }?.let { openTool(it, anchor.parent) }
        }
    }

    override fun getBottomLayoutCenterContainerChild(): View? {
        return TextView(context).apply {
            text = routeParams.panelConfig.title
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
            setTextColor(ColorResolver.getColor("ai_editor_black"))
            typeface = Typeface.DEFAULT_BOLD
            gravity = Gravity.CENTER
        }
    }

    private fun openTool(tool: PanelConfig, anchor: ToolPanelNavigator.PanelAnchor?) {
        EditorStatTracker.reportEditTabToolClick(tool.id)
        toolPanelNavigator.navigate(routeParams.copy(panelConfig = tool, anchor = anchor, extraParam = viewModel))
    }
}
