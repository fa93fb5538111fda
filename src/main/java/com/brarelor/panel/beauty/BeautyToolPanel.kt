/*
 * A second-level panel view that shows a horizontal row of beauty tools taken from a
 * BeautyViewModel and mirrors the view model's state in its controls. Choosing a tool goes through
 * the view model, and its selectedToolData then makes the navigator open a deeper panel that
 * carries the current record and history stack. The view model's listeners update the undo/redo
 * view, the compare view and the tool highlights on the main thread. The init block builds the
 * views, onAttachedToWindow sets up history, and onOpenStarted loads the data and may select an
 * anchored tool.
 */
package com.brarelor.panel.beauty

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ui.ToolAdapter
import com.brarelor.panel.CommonToolPanel
import com.brarelor.panel.PanelListener
import com.brarelor.panel.ToolPanelNavigator
import com.brarelor.panel.ToolPanelLevel
import com.bririlin.kmp_ai_studio.image_editor_v2.provider.AsEditorDataProvider
import com.alrivik.feature.quamera.dialog.SuspendHelper
import com.alrivik.feature.quamera.tools.func.ColorResolver
import com.alrivik.ui.resource.ResourceUtil
import com.bririlin.kmp_ai_studio.image_editor.history.v3.EditEffectResult
import com.bririlin.kmp_ai_studio.image_editor.render.effect.EffectNode
import util.ScreenUtil
import app.stat.EditorStatTracker
import util.DimenUtil

/**
 * 美颜二级面板
 */
internal class BeautyToolPanel(
    context: Context,
    routeParams: ToolPanelNavigator.RouteParams,
    toolPanelCallback: PanelListener,
    toolPanelNavigator: ToolPanelNavigator,
    attrs: AttributeSet? = null
) : CommonToolPanel(context, routeParams, toolPanelCallback, toolPanelNavigator, attrs) {

    /**
     * Created on first access, which happens inside init when the observers are registered, and it
     * receives this panel itself.
     */
    private val viewModel: BeautyViewModel by lazy {
        BeautyViewModel(routeParams, this)
    }

    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: ToolAdapter

    init {
        EditorStatTracker.exposeBeautifyPanel()

        // The context must be a LifecycleOwner or this cast throws; every emitted tool navigates
        // onward with this panel's record and history stack, so the child panel works on the same
        // history.
        viewModel.selectedToolData.observe(context as LifecycleOwner) { toolData ->
            toolPanelNavigator.navigate(
                routeParams.copy(
                    panelConfig = toolData,
                    extraParam = ToolPanelNavigator.DataExtraParam(
                        viewModel.currentRecord, viewModel.historyStack
                    )
                )
            )
        }
        // The adapter is refreshed along with undo/redo because each item's highlight is computed
        // from the current record.
        viewModel.setStateChangeListener { canUndo, canRedo ->
            SuspendHelper.runInMain {
                undoRedoView.updateState(canUndo, canRedo)
                adapter.notifyDataSetChanged()
            }
        }
        viewModel.setEnabledListener { enabled ->
            SuspendHelper.runInMain { compareView.updateState(enabled) }
        }

        // initViews runs before the recycler view is added to contentLayout further down.
        initViews()
        elevation = 8f

        // An 88dp row with 11dp side padding; with clipToPadding off, items scroll through the
        // padding instead of being cut at it.
        recyclerView = RecyclerView(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                DimenUtil.dp(88f)
            )
            setPadding(ScreenUtil.dpToPx(11), 0, ScreenUtil.dpToPx(11), 0)
            clipChildren = false
            clipToPadding = false
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            // Without an item animator, notifyDataSetChanged redraws the highlights without change
            // animations.
            itemAnimator = null
        }

        // Tool paths for this panel's config id; when the map or entry is missing, isSelected
        // yields false for every item.
        val categoryToolPathMap = AsEditorDataProvider.instance.categoryMap?.get(routeParams.panelConfig.id)

        adapter = ToolAdapter(
            context = context,
            list = viewModel.toolItems.value,
            onItemClick = { item ->
                EditorStatTracker.reportBeautifyFirstClick(item.title)
                viewModel.selectTool(item)
            },
            itemWidth = ScreenUtil.dpToPx(68),
            itemHeight = DimenUtil.dp(88f),
            iconSize = DimenUtil.dp(24f),
            iconBoxSize = DimenUtil.dp(48f),
            showBadge = false,
            autoSelectFirst = false,
            isSelected = { item ->
                // Selected when a layer of the current record matches one of the tool paths of this item
                categoryToolPathMap?.let {
                    // Only the last Effect change in the record counts; for example, nodes [A, B]
                    // with this item's paths containing B's id mark the item selected.
                    val m = viewModel.currentRecord.listChanges().filterIsInstance<EditEffectResult.Effect>().lastOrNull()?.nodes ?: return@let false
                    var right: EffectNode? = null
                    for (tool in m) {
                        // The inner it is a path string from the outer map and is compared with
                        // each node id.
                        val find = it[item.id]?.find { it == tool.id }
                        if (find != null) {
                            right = tool
                            break
                        }
                    }
                    right != null
                } ?: false
            }
        )
        recyclerView.adapter = adapter
        contentLayout.addView(recyclerView)

        compareView.updateState(viewModel.isDirty)
        resetViews()
    }

    /**
     * Each query posts a restore of the parent effect on the main thread, then answers with the
     * base result.
     */
    override fun isAnimating(): Boolean {
        SuspendHelper.runInMainX {
            viewModel.restoreParentEffect()
        }
        return super.isAnimating()
    }

    override fun onOpenStarted() {
        super.onOpenStarted()

        viewModel.loadInitialData()

        // When the route carries an anchor, the matching tool is selected, which through
        // selectedToolData navigates straight to its panel.
        routeParams.anchor?.let {
            viewModel.findPanelConfig(it.panelId)?.let { item ->
                viewModel.selectTool(item)
            }
        }
    }

    override fun onShow(animated: Boolean) {
        super.onShow(animated)
        // State is re-read on every show.
        viewModel.refreshState()
    }

    override fun onRedoAnimStart() {
        super.onRedoAnimStart()
        viewModel.onRedoStart()
    }

    override fun onUndoAnimStart() {
        super.onUndoAnimStart()
        viewModel.onUndoStart()
    }

    /**
     * The stat report, the parent effect restore and the base close all run in this order within
     * one main-thread block.
     */
    override fun closePanel() {
        SuspendHelper.runInMainX {
            EditorStatTracker.reportBeautifyCrossClick()
            viewModel.restoreParentEffect()
            super.closePanel()
        }
    }

    override fun onBottomLayoutRightContainerClick(callback: (() -> Unit)?) {
        EditorStatTracker.reportBeautifyConfirmClick()
        // The base confirm handling, and with it the callback, runs only after renderThen calls
        // back.
        viewModel.renderThen {
            super.onBottomLayoutRightContainerClick(callback)
        }
    }

    override fun onComparePressed() {
        super.onComparePressed()
        // Effects are disabled on the native canvas while compare is held; a missing canvas view
        // makes this a no-op.
        routeParams.brareLorMainViewController.getCanvasView()?.nativeApi?.setEnableEffect(false)
    }

    override fun onCompareReleased() {
        super.onCompareReleased()
        routeParams.brareLorMainViewController.getCanvasView()?.nativeApi?.setEnableEffect(true)
    }

    override fun getBottomLayoutCenterContainerChild(): View? {
        // The title is the config's title in bold, sized as 14dp converted to pixels.
        return TextView(context).apply {
            text = routeParams.panelConfig.title
            setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPx(14).toFloat())
            setTextColor(ColorResolver.getColor("ai_editor_black"))
            typeface = Typeface.DEFAULT_BOLD
            gravity = Gravity.CENTER
        }
    }

    override val panelLevel: ToolPanelLevel get() =
        ToolPanelLevel.SECOND

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // History is initialized on attach, after init has built the views and listeners.
        viewModel.initHistory()
    }
}
