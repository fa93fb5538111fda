/*
 * A deprecated base panel that shows a three-level resource picker. The first-level tab row sits
 * in the bottom bar, with the panel title shown in its place when there are no tabs. A content
 * layout holds the parameter adjuster and the second- and third-level rows, and it stays hidden
 * until loading succeeds. Adapter clicks go through small listener classes to the shared view
 * model, and the view model's flows are collected on a main-thread scope between attach and detach
 * to drive list updates, default selection, scrolling and visibility. initViews must build the
 * views before onAttachedToWindow starts collecting and calls viewModel.initialize().
 */
package com.brarelor.panel.resource

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.alrivik.ui.resource.ResourceUtil
import app.stat.EditorStatTracker
import app.panel.thirdlevel.ThirdLevelNodeAdapter
import com.brarelor.panel.CommonToolPanel
import com.brarelor.panel.PanelListener
import com.brarelor.panel.ToolPanelNavigator
import com.brarelor.panel.ToolPanelNavigator.RouteParams
import com.brarelor.panel.view.paramadjust.ParamAdjustContainer
import com.bririlin.kmp_ai_studio.image_editor.context.ActionListener
import com.bririlin.kmp_ai_studio.image_editor.context.ContextKeys
import com.bririlin.kmp_ai_studio.image_editor.context.EditorContext
import com.bririlin.kmp_ai_studio.image_editor.history.v3.EditHistory
import com.alrivik.feature.quamera.dialog.SuspendHelper
import com.alrivik.feature.quamera.tools.func.ColorResolver
import com.alrivik.ui.toast.ToastManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import thirdlevel.ThirdLevelNodeViewHolder
import ui.NodeUiWrapper
import ui.UiTabWrapper
import firstlevel.FirstLevelToolAdapter
import firstlevel.TabSelector
import secondlevel.SecondLevelSelector
import secondlevel.SecondLevelToolAdapter

/**
 * 资源面板基类：三级 tab（一级 FirstLevel / 二级 SecondLevel / 三级 ThirdLevel）。
 */
@Deprecated("逐步替换为ResourcePanel")
abstract class OldResourcePanel(
    context: Context,
    routeParams: RouteParams,
    toolPanelCallback: PanelListener,
    toolPanelNavigator: ToolPanelNavigator,
    attrs: AttributeSet? = null,
) : CommonToolPanel(context, routeParams, toolPanelCallback, toolPanelNavigator, attrs) {

    /**
     * Only the children of this scope are cancelled on detach, not the scope itself, so a later
     * re-attach can launch its collectors again.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    /**
     * Built lazily from routeParams; the nested listener classes reach it through panel.viewModel,
     * so it is shared by every row.
     */
    val viewModel: OldResourceViewModel by lazy { OldResourceViewModel(routeParams) }

    private val resourceLoadView by lazy { ResourceLoadView(context) }

    private val bottomLayoutCenterContainerChild by lazy { FrameLayout(context) }
    private val bottomLayoutCenterContainerText by lazy { TextView(context) }
    private val firstLevelToolRV by lazy { RecyclerView(context) }
    private val innerContentLayout by lazy { LinearLayout(context) }
    private val secondLevelToolRV by lazy { RecyclerView(context) }
    private val thirdLevelToolRV by lazy { RecyclerView(context) }
    private val paramAdjustContainer by lazy { ParamAdjustContainer(context) }

    private val firstLevelToolAdapter: FirstLevelToolAdapter by lazy {
        FirstLevelToolAdapter(
            diffCallback = FirstLevelTabDiffCallback(),
            listener = FirstLevelTabListener(this)
        )
    }

    private val secondLevelToolAdapter: SecondLevelToolAdapter by lazy {
        SecondLevelToolAdapter(
            diffCallback = SecondLevelTabDiffCallback(),
            listener = SecondLevelTabListener(this)
        )
    }

    private val thirdLevelToolAdapter: ThirdLevelNodeAdapter by lazy {
        ThirdLevelNodeAdapter(
            diffCallback = ThirdLevelNodeDiffCallback(),
            callback = NodeClickListener(routeParams, this)
        )
    }

    private val smoothScroller: RecyclerView.SmoothScroller by lazy {
        CenteringSmoothScroller(context)
    }

    /**
     * Ignores key and value: on any history action it records an operation named after the
     * currently selected third-level node. It does nothing when the node list is null or has no
     * selected node, and it is registered only for the "mosaic" panel.
     */
    private val contextListener = ActionListener { key, value ->
        viewModel.nodeWrappersFlow.value?.let {
            val node = it.find { it.isSelected }
            node ?: return@ActionListener
            viewModel.editPanel.recordOp("马赛克·${node.nodeWrapper.name}")
        }
    }

    /**
     * Reuses the single smoothScroller instance and relies on the LinearLayoutManager set in
     * initViews; the cast would throw with any other manager.
     */
    private fun smoothScrollTo(index: Int) {
        val layoutManager = thirdLevelToolRV.layoutManager as LinearLayoutManager
        smoothScroller.targetPosition = index
        layoutManager.startSmoothScroll(smoothScroller)
    }

    /**
     * The last visible position counts as not visible, because the item there may be only partly
     * shown. For example, with first 2 and last 6, positions 2 to 5 stay put while 6 or 1 triggers
     * a centered scroll.
     */
    private fun scrollIfNotVisible(position: Int) {
        val layoutManager = thirdLevelToolRV.layoutManager as LinearLayoutManager
        val firstVisible = layoutManager.findFirstVisibleItemPosition()
        val lastVisible = layoutManager.findLastVisibleItemPosition()
        when {
            position < firstVisible || position >= lastVisible -> {
                smoothScroller.targetPosition = position
                layoutManager.startSmoothScroll(smoothScroller)
            }
        }
    }

    /**
     * 三级节点选中后的子类 hook，默认空实现。
     */
    protected open fun onNodeSelected(nodeUIWrapper: NodeUiWrapper) {}

    /**
     * Builds the view tree in order: load view and hidden content layout in contentLayout, then
     * adjuster, second row and third row inside the content layout. The title and first-level row
     * go into the bottom-bar container.
     */
    override fun initViews() {
        super.initViews()
        val parent = contentLayout
        resourceLoadView.callback = object : ResourceLoadView.LoadCallback {
            override fun onRetry() {
                viewModel.initData()
            }
        }
        // The load view is centered with resolved margins of 41 above and 27 below, and it shows
        // loading, error and success states.
        parent.addView(resourceLoadView, FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
            gravity = Gravity.CENTER_HORIZONTAL
            topMargin = ResourceUtil.resolveValue(41)
            bottomMargin = ResourceUtil.resolveValue(27)
        })
        innerContentLayout.orientation = LinearLayout.VERTICAL
        // Kept hidden until resourceLoadState emits SUCCESS.
        innerContentLayout.isVisible = false
        parent.addView(innerContentLayout, FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))

        // Adjuster edits are forwarded with their manual flag, so the view model can tell user
        // drags apart from programmatic updates.
        paramAdjustContainer.callback = object : ParamAdjustContainer.ParamChangeCallback {
            override fun onNodeChanged(nodeUIWrapper: NodeUiWrapper, isManual: Boolean) {
                viewModel.applyNodeWrapper(nodeUIWrapper, isManual)
            }
        }
        innerContentLayout.addView(paramAdjustContainer, LinearLayout.LayoutParams(
            MATCH_PARENT,
            WRAP_CONTENT
        ).apply {
            // This margin of 10 is later replaced by 28 whenever the chosen first-level tab is
            // beauty smooth.
            topMargin = ResourceUtil.resolveValue(10)
        })

        bottomLayoutCenterContainerChild.addView(
            bottomLayoutCenterContainerText,
            FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply { gravity = Gravity.CENTER }
        )
        // The title is shown only when the first-level tab list is null or empty.
        bottomLayoutCenterContainerText.text = routeParams.panelConfig.title
        bottomLayoutCenterContainerText.textSize = 14f
        bottomLayoutCenterContainerText.typeface = Typeface.DEFAULT_BOLD
        bottomLayoutCenterContainerText.isVisible = false
        firstLevelToolRV.layoutManager = LinearLayoutManager(
            /* context = */ firstLevelToolRV.context,
            /* orientation = */ LinearLayoutManager.HORIZONTAL,
            /* reverseLayout = */ false
        ).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
        firstLevelToolRV.adapter = firstLevelToolAdapter
        bottomLayoutCenterContainerChild.addView(
            firstLevelToolRV,
            FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
        )
        // With no item animator, resubmitted lists redraw their items directly, without change
        // animations.
        secondLevelToolRV.itemAnimator = null
        secondLevelToolRV.layoutManager = LinearLayoutManager(
            secondLevelToolRV.context,
            LinearLayoutManager.HORIZONTAL,
            false
        ).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
        secondLevelToolRV.adapter = secondLevelToolAdapter
        innerContentLayout.addView(
            secondLevelToolRV,
            LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        )

        thirdLevelToolRV.itemAnimator = null
        thirdLevelToolRV.layoutManager = LinearLayoutManager(
            thirdLevelToolRV.context,
            LinearLayoutManager.HORIZONTAL,
            false
        ).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
        thirdLevelToolRV.adapter = thirdLevelToolAdapter
        innerContentLayout.addView(
            thirdLevelToolRV,
            LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                topMargin = ResourceUtil.resolveValue(12)
            })
        // Applies the title text color set in resetViews.
        resetViews()
    }

    /**
     * View 挂 Window 时订阅:
     *   - loadState  → ResourceLoadView 状态切换, SUCCESS 时展开内容层
     *   - firstLevelTabs → RV 提交 / 发起一级默认选中 + 显隐
     *   - nodeWrappers   → RV 提交(结果用于设 active position)
     *   - pathFlow       → toast 提示
     * 随后调用 viewModel.initialize()。
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        scope.launch {
            // Each state is forwarded to the load view, but the content layout is only ever shown
            // here, never hidden again by later states.
            viewModel.resourceLoadState.collect {
                resourceLoadView.showState(it)
                if (it == ResourceLoadState.SUCCESS) {
                    innerContentLayout.isVisible = true
                }
            }
        }
        scope.launch {
            // collectLatest drops a stale update if a newer history state arrives first.
            viewModel.historyStateFlow.collectLatest {
                undoRedoView.updateIconStates(it)
                compareView.updateState(it)
            }
        }
        // These callbacks go through helpers that switch to the main thread before touching views.
        viewModel.hasCommitListener = {
            refreshCompareState(it)
        }
        viewModel.historyListener = {
            postUndoRedoHistory(it)
        }
        scope.launch {
            viewModel.firstLevelTabs.collectLatest { items ->
                if (items.isNullOrEmpty()) {
                    firstLevelToolRV.isVisible = false
                    bottomLayoutCenterContainerText.isVisible = true
                    return@collectLatest
                }
                firstLevelToolRV.isVisible = true
                bottomLayoutCenterContainerText.isVisible = false
                firstLevelToolAdapter.submitList(items)
                // When nothing is selected, the first tab is auto-selected. Its margin is set
                // first, 28 if it is beauty smooth and 10 otherwise, the same rule a click
                // applies, and items[0] is safe because of the early return above.
                if (items.any { it.isSelected }.not()) {
                    (paramAdjustContainer.layoutParams as LinearLayout.LayoutParams).topMargin =
                        ResourceUtil.resolveValue(
                            if (items[0].isBeautySmooth()) 28 else 10
                        )
                    viewModel.selectFirstLevelUiTab(items[0])
                }
            }
        }
        scope.launch {
            viewModel.nodeWrappersFlow.collectLatest { items ->
                thirdLevelToolAdapter.submitList(items) {
                    val index = items?.indexOfFirst { it.isSelected }
                    if (items != null && index != null && index > -1) {
                        val uiWrapper = items[index]
                        // Filter or quick-export nodes are always centered. A manually tapped node
                        // is not scrolled because the user just touched it. Any other selection
                        // scrolls only if it is off screen, and manualSelected is reset in the
                        // first two cases.
                        if (uiWrapper.isFilterOrQuickExport()) {
                            uiWrapper.manualSelected = false
                            // Posting defers the scroll until after the new list has been laid
                            // out.
                            thirdLevelToolRV.post { smoothScrollTo(index) }
                        } else if (uiWrapper.manualSelected) {
                            uiWrapper.manualSelected = false
                        } else {
                            thirdLevelToolRV.post { scrollIfNotVisible(index) }
                        }
                        paramAdjustContainer.setData(uiWrapper)
                    } else {
                        // With no selected node, the adjuster is given null.
                        paramAdjustContainer.setData(null)
                    }
                    // The second-level tabs are read from the current value rather than collected,
                    // so that row refreshes only when a node list is committed.
                    val secondTabs = viewModel.secondTabs.value
                    if (secondTabs.isNullOrEmpty()) {
                        secondLevelToolRV.isVisible = false
                    } else {
                        secondLevelToolRV.isVisible = true
                        secondLevelToolAdapter.submitList(secondTabs)
                    }
                }
            }
        }
        scope.launch {
            // Each loadState emission is used directly as toast text.
            viewModel.loadState.collect { path ->
                ToastManager.getInstance().showToast(path, Toast.LENGTH_SHORT)
            }
        }
        // Registered only for "mosaic", but removed on every detach.
        if (routeParams.panelConfig.id == "mosaic") {
            editorContext.actionListeners.addListener(ContextKeys.historyKey(),contextListener)
        }
        // Called after all collectors are launched, so the first emissions from initialization are
        // not missed.
        viewModel.initialize()
    }

    /**
     * View 脱离 Window
     */
    override fun onDetachedFromWindow() {
        // Unregisters before tearing down, then cancels the collectors before the view model
        // releases resources, so no collector runs against released state.
        editorContext.actionListeners.removeListener(ContextKeys.historyKey(),contextListener)
        super.onDetachedFromWindow()
        scope.coroutineContext.cancelChildren()
        viewModel.releaseResources()
    }

    /**
     * Has a side effect: every call first clears the effect or filter through the view model.
     */
    override fun isAnimating(): Boolean {
        viewModel.clearEffectOrFilter()
        return super.isAnimating()
    }

    /**
     * The last image is shown while compare is held, and the current image returns on release.
     */
    override fun onComparePressed() {
        super.onComparePressed()
        viewModel.onShowLastImage()
    }

    override fun onCompareReleased() {
        super.onCompareReleased()
        viewModel.onShowCurrentImage()
    }

    override fun resetViews() {
        super.resetViews()
        bottomLayoutCenterContainerText.setTextColor(ColorResolver.resolve("ai_editor_black"))
    }

    override fun onRedoAnimStart() {
        super.onRedoAnimStart()
        viewModel.clearHistory()
    }

    override fun onUndoAnimStart() {
        super.onUndoAnimStart()
        viewModel.undo2()
    }

    /**
     * The effect or filter is cleared before the base class closes the panel.
     */
    override fun closePanel() {
        viewModel.clearEffectOrFilter()
        super.closePanel()
    }

    /**
     * The base click runs inside the view model's canvas guard. Afterwards the undo and redo icons
     * are refreshed from the current editor context, whose history may be null.
     */
    override fun onBottomLayoutRightContainerClick(close: (() -> Unit)?) {
        viewModel.runWithCanvasGuard {
            super.onBottomLayoutRightContainerClick(close)
        }
        undoRedoView.updateIconStates(EditorContext.current()?.editHistory)
    }

    private fun refreshCompareState(hasCommit: Boolean) {
        SuspendHelper.runInMain {
            compareView.updateState(hasCommit)
        }
    }

    private fun postUndoRedoHistory(editHistory: EditHistory) {
        SuspendHelper.runInMain {
            undoRedoView.updateIconStates(editHistory)
        }
    }

    /**
     * One container holds both the title and the first-level row, and they are swapped through
     * visibility.
     */
    override fun getBottomLayoutCenterContainerChild(): View {
        return bottomLayoutCenterContainerChild
    }

    /**
     * 一级 Tab 变化回调回调到viewModel
     */
    class FirstLevelTabListener(private val panel: OldResourcePanel) : TabSelector.OnTabSelectedListener {
        /**
         * Sets the adjuster margin before selecting, using the same 28 or 10 rule as the automatic
         * default selection.
         */
        override fun onFirstLevelTabClick(uiTab: UiTabWrapper) {
            val uiTabWrapper = uiTab
            (panel.paramAdjustContainer.layoutParams as LinearLayout.LayoutParams).topMargin =
                ResourceUtil.resolveValue(
                    if (uiTabWrapper.isBeautySmooth()) 28 else 10
                )
            panel.viewModel.selectFirstLevelUiTab(uiTabWrapper)
        }
    }

    /**
     * 二级 Tab 变化回调回调到viewModel
     */
    class SecondLevelTabListener(private val panel: OldResourcePanel) : SecondLevelSelector.OnSecondLevelTabSelectedListener {
        override fun onSecondLevelTabClick(uiTab: UiTabWrapper) {
            panel.viewModel.selectSecondLevelUiTab(uiTab)
        }
    }

    /**
     * 一级 Tab 差异回调
     */
    class FirstLevelTabDiffCallback : DiffUtil.ItemCallback<UiTabWrapper>() {
        /**
         * A tab's identity combines itself with its parent, so the same tab under another parent
         * counts as a new item; contents use full equality.
         */
        override fun areItemsTheSame(oldItem: UiTabWrapper, newItem: UiTabWrapper): Boolean {
            return oldItem.uiTab == newItem.uiTab
                    && oldItem.parentUiTab == newItem.parentUiTab
        }

        override fun areContentsTheSame(oldItem: UiTabWrapper, newItem: UiTabWrapper): Boolean {
            return oldItem == newItem
        }
    }

    /**
     * 二级 Tab 差异回调
     */
    class SecondLevelTabDiffCallback : DiffUtil.ItemCallback<UiTabWrapper>() {
        /**
         * Uses the same identity and equality rules as the first-level tabs.
         */
        override fun areItemsTheSame(oldItem: UiTabWrapper, newItem: UiTabWrapper): Boolean {
            return oldItem.uiTab == newItem.uiTab
                    && oldItem.parentUiTab == newItem.parentUiTab
        }

        override fun areContentsTheSame(oldItem: UiTabWrapper, newItem: UiTabWrapper): Boolean {
            return oldItem == newItem
        }
    }

    /**
     * 三级节点选中回调到viewModel
     */
    class NodeClickListener(private val routeParams: RouteParams,
                            private val panel: OldResourcePanel
    ) : ThirdLevelNodeViewHolder.NodeSelectListener {
        override fun onNodeSelected(nodeUIWrapper: NodeUiWrapper) {
            // Reports a click statistic only for the "color" and "mosaic" panels, while other
            // panels skip reporting. Selection then goes to the view model before the subclass
            // hook, so the hook runs after the selection has been passed on.
            when(routeParams.panelConfig.id){
                "color" -> {
                    EditorStatTracker.reportAdjustItemClick(nodeUIWrapper.nodeWrapper.name)
                }
                "mosaic" -> {
                    EditorStatTracker.reportMosaicBrushStyleClick(nodeUIWrapper.nodeWrapper.name)
                }
            }
            panel.viewModel.selectThirdLevelNodeWrapper(nodeUIWrapper)
            panel.onNodeSelected(nodeUIWrapper)
        }
    }

    /**
     * 居中滑动 RecyclerView.SmoothScroller
     */
    class CenteringSmoothScroller(context: Context?) : LinearSmoothScroller(context) {
        /**
         * Only affects vertical scrolling; the lists here are horizontal, and calculateDtToFit
         * ignores the snap preference anyway.
         */
        override fun getVerticalSnapPreference(): Int {
            return SNAP_TO_START
        }

        override fun calculateDtToFit(
            viewStart: Int,
            viewEnd: Int,
            boxStart: Int,
            boxEnd: Int,
            snapPreference: Int
        ): Int {
            // Returns the shift that centers the item. Example: item 100..200 has center 150 and
            // box 0..400 has center 200, giving 50. Integer division rounds odd widths down by up
            // to a pixel.
            val viewCenter = viewStart + (viewEnd - viewStart) / 2
            val boxCenter = boxStart + (boxEnd - boxStart) / 2
            return boxCenter - viewCenter
        }
    }

    /**
     * 三级 Tab 差异回调
     */
    class ThirdLevelNodeDiffCallback : DiffUtil.ItemCallback<NodeUiWrapper>() {
        /**
         * Nodes match when they share nodeWrapper and panelId; any other field change counts as a
         * content change through full equality.
         */
        override fun areItemsTheSame(oldItem: NodeUiWrapper, newItem: NodeUiWrapper): Boolean {
            return oldItem.nodeWrapper == newItem.nodeWrapper
                    && oldItem.panelId == newItem.panelId
        }

        override fun areContentsTheSame(
            oldItem: NodeUiWrapper,
            newItem: NodeUiWrapper
        ): Boolean {
            return oldItem == newItem
        }

    }

}
