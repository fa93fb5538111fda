/*
 * Builds a tool panel that stacks a load-status view and a column holding a parameter editor, a
 * row with an optional origin button beside the second-level list, and a third-level list, while
 * the title and first-level list fill the bottom centre container. Taps on the lists, the origin
 * button and the parameter editor are routed to the subclass's viewModel. Results come back
 * through listeners and coroutine collectors registered in onAttachedToWindow, which push load
 * state, tab lists, node lists, undo/redo state and compare state into the views. The collectors
 * are cancelled again on detach. currentLayer is refreshed on every state change and is what the
 * third-level adapter reads to mark nodes already applied.
 */
package com.brarelor.panel.resource

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brarelor.panel.CommonToolPanel
import com.brarelor.panel.PanelListener
import com.brarelor.panel.ToolPanelNavigator
import com.brarelor.panel.view.paramadjust.ParamAdjustContainer
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftLayer
import com.bririlin.kmp_ai_studio.image_editor_v2.render_layer.layers.ColorLayer
import com.alrivik.feature.quamera.dialog.SuspendHelper
import com.alrivik.feature.quamera.tools.func.ColorResolver
import com.alrivik.ui.resource.ResourceHelper
import appui.DisplayUtil
import firstlevel.FirstLevelToolAdapter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import secondlevel.SecondLevelToolAdapter
import app.panel.thirdlevel.ThirdLevelNodeAdapter
import ui.NodeUiWrapper
import ui.UiTabWrapper
import util.DimenUtil

/**
 * 资源类面板基类。
 *
 * 负责加载资源，并展示参数调整区以及一、二、三级列表；
 * 撤销 / 重做、对比按钮状态与当前草稿层由 [ResourceViewModel] 的回调驱动。
 */
abstract class ResourcePanel<T: DraftLayer.DraftLayerContent>(
    context: Context,
    routeParams: ToolPanelNavigator.RouteParams,
    toolPanelCallback: PanelListener,
    toolPanelNavigator: ToolPanelNavigator,
    attrs: AttributeSet? = null,
) : CommonToolPanel(context, routeParams, toolPanelCallback, toolPanelNavigator, attrs) {
    // region Views
    // 状态视图（加载失败带重试）
    internal val resourceLoadView by lazy { ResourceLoadView(context) }

    // 资源面板主控件 =============================================================================

    // 初始不可见
    internal val innerContentLayout by lazy { LinearLayout(context) }
    // 参数调整区域
    internal val paramAdjustContainer by lazy { ParamAdjustContainer(context) }

    // 顶部工具区：原图 + 二级列表
    private val topLayoutContainer by lazy { LinearLayout(context) }
    // 底部居中区：面板标题 + 一级列表
    private val bottomLayoutCenterContainer by lazy { FrameLayout(context) }
    /**
     * initViews fills this text from routeParams.panelConfig.title but leaves it GONE, and every
     * resetViews call sets its colour again.
     */
    internal val bottomLayoutCenterContainerText by lazy { TextView(context) }

    // 原图按钮 ===================================================================================

    // 原图按钮（点击时恢复原图）
    private val originImage by lazy { ImageView(context) }

    // 一级列表
    internal val firstLevelToolRV by lazy { RecyclerView(context) }
    protected open fun isShowFirstLevelTabView(): Boolean {
        return true
    }
    // 二级列表
    internal val secondLevelToolRV by lazy { RecyclerView(context) }
    // 三级列表
    internal val thirdLevelToolRV by lazy { RecyclerView(context) }

    // endregion

    // 当前的草稿层
    private var currentLayer: DraftLayer.DraftLayerContent? = null

    // region Adapter
    internal val firstLevelToolAdapter by lazy {
        // Both callbacks compare with equals, so an item whose content changed is treated as a
        // different item: DiffUtil removes and reinserts it rather than rebinding it in place.
        // Taps go to selectFirstLevelUiTab.
        FirstLevelToolAdapter(object : DiffUtil.ItemCallback<UiTabWrapper>() {
            override fun areItemsTheSame(oldItem: UiTabWrapper, newItem: UiTabWrapper) = oldItem == newItem
            override fun areContentsTheSame(oldItem: UiTabWrapper, newItem: UiTabWrapper) = oldItem == newItem
        }, ::selectFirstLevelUiTab)
    }
    /**
     * Uses the same equals-based diffing; taps go through selectSecondLevelUiTab, which runs the
     * model call in a launched coroutine.
     */
    internal val secondLevelToolAdapter by lazy {
        SecondLevelToolAdapter(object : DiffUtil.ItemCallback<UiTabWrapper>() {
            override fun areItemsTheSame(oldItem: UiTabWrapper, newItem: UiTabWrapper) = oldItem == newItem
            override fun areContentsTheSame(oldItem: UiTabWrapper, newItem: UiTabWrapper) = oldItem == newItem
        }, { tab ->
            selectSecondLevelUiTab(tab)
        })
    }
    /**
     * The first lambda forwards a tapped node to viewModel.select. The second reports whether a
     * node is applied, which can only be true while currentLayer is a ColorLayer.
     */
    internal val thirdLevelToolAdapter by lazy {
        ThirdLevelNodeAdapter(object : DiffUtil.ItemCallback<NodeUiWrapper>() {
            override fun areItemsTheSame(oldItem: NodeUiWrapper, newItem: NodeUiWrapper) = oldItem == newItem
            override fun areContentsTheSame(oldItem: NodeUiWrapper, newItem: NodeUiWrapper) = oldItem == newItem
        }, { nodeUiWrapper ->
            viewModel.select(nodeUiWrapper)
        }, { nodeUiWrapper ->
            // 当前层为颜色层时，判断该节点是否已应用到颜色层上
            currentLayer is ColorLayer &&
                (currentLayer as ColorLayer).colors.firstOrNull {
                    // A node counts as applied when any colour in the layer has the same id as its
                    // nodeWrapper; for example, colours with ids a and b mark node b but not node
                    // c. The explicit cast is needed because currentLayer is a mutable property
                    // and cannot be smart-cast.
                    it.id == nodeUiWrapper.nodeWrapper.id
                } != null
        })
    }
    // endregion

    private val coroutineScope = CoroutineScope(Dispatchers.Main)

    /**
     * Supplied by the subclass. Every retry, list tap, origin tap and parameter change is routed
     * here, and its flows feed the lists once the panel is attached.
     */
    abstract val viewModel : ResourceViewModel<T>

    // 子类可决定是否展示原图入口
    protected open fun isShowOrigin(): Boolean {
        // With this default, originImage still gets its size, icon and click handler in initViews
        // but is never added to topLayoutContainer.
        return false
    }

    /**
     * contentLayout receives the load view and innerContentLayout as siblings, and the bottom
     * centre container receives the title and the first-level list. resetViews runs last, after
     * all these views exist.
     */
    override fun initViews() {
        super.initViews()
        contentLayout.apply {
            // 加载视图
            addView(
                resourceLoadView.apply {
                    setCallback(object :
                        ResourceLoadView.LoadCallback {
                        override fun onRetry() {
                            // The outcome of the reload is not handled here; it reaches the screen
                            // through the resourceLoadState collector started in
                            // onAttachedToWindow.
                            viewModel.reloadResource()
                        }
                    })
                },
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                ).apply {
                    gravity = Gravity.CENTER_HORIZONTAL
                    topMargin = DimenUtil.dpToPx(41)
                    bottomMargin = DimenUtil.dpToPx(27)
                },
            )

            // 底部菜单面板
            addView(
                innerContentLayout.apply {
                    orientation = LinearLayout.VERTICAL
                    // Nothing in this class sets this layout visible again.
                    visibility = View.GONE

                    addView(paramAdjustContainer.apply {
                        setCallback(object : ParamAdjustContainer.ParamChangeCallback {
                            override fun onNodeChanged(nodeUiWrapper: NodeUiWrapper, isFinal: Boolean) {
                                // Every edit from the parameter editor, intermediate or final as
                                // flagged by isFinal, is passed to the model unchanged.
                                viewModel.applyNodeWrapper(nodeUiWrapper, isFinal)
                            }
                        })
                    }, LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, // 左右填充
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                    ).apply {
                        // This 10dp starting value matches what selectFirstLevelUiTab sets for
                        // tabs without children; tabs with children raise it to 28dp.
                        topMargin = DimenUtil.dpToPx(10)
                    })

                    // 原图按钮 + 二级列表同行
                    addView(topLayoutContainer.apply {
                        originImage.apply {
                            layoutParams = FrameLayout.LayoutParams(
                                DimenUtil.dpToPx(16),
                                DimenUtil.dpToPx(16)
                            ).apply {
                                leftMargin = DimenUtil.dpToPx(12)
                                // Whole-dp margins from DimenUtil are mixed with fractional ones
                                // from DisplayUtil. The 16.5dp top and 4.5dp bottom margins around
                                // the 16dp icon give a 37dp tall slot.
                                topMargin = DisplayUtil.dpToPx(16.5f)
                                rightMargin = DimenUtil.dpToPx(6)
                                bottomMargin = DisplayUtil.dpToPx(4.5f)
                            }
                            setImageDrawable(ResourceHelper.getDrawable("brarelor_tool_panel_off_icon.png"))
                            // SRC_IN replaces the colour of the icon's opaque pixels with the
                            // resolved colour and keeps its shape.
                            setColorFilter(
                                ColorResolver.getColor("ai_editor_black"),
                                PorterDuff.Mode.SRC_IN
                            )
                            setOnClickListener {
                                // The origin is restored only when the model says there is
                                // something to restore. Afterwards the selection is cleared, every
                                // third-level item is redrawn so none still looks selected, and
                                // the parameter editor is emptied.
                                if (viewModel.shouldRestoreOrigin()) {
                                    // 恢复原图
                                    viewModel.restoreOrigin()
                                    viewModel.clearSelection()
                                    thirdLevelToolAdapter.notifyDataSetChanged()
                                    paramAdjustContainer.setData(null)
                                }
                            }
                        }
                        secondLevelToolRV.apply {
                            // Removing the item animator makes selection changes redraw at once,
                            // without change animations.
                            itemAnimator = null
                            layoutManager =
                                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                                    .apply {
                                        orientation = LinearLayoutManager.HORIZONTAL
                                    }
                            adapter = secondLevelToolAdapter
                        }
                        orientation = LinearLayout.HORIZONTAL
                        // isShowOrigin is read only here, so its answer at init time decides
                        // whether the button is in the layout at all.
                        if (isShowOrigin()) {
                            addView(originImage)
                        }
                        addView(secondLevelToolRV)
                    }, LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    ))

                    addView(thirdLevelToolRV.apply {
                        itemAnimator = null
                        layoutManager =
                            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                                .apply {
                                    orientation = LinearLayoutManager.HORIZONTAL
                                }
                        adapter = thirdLevelToolAdapter
                    }, LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    ).apply {
                        topMargin = DimenUtil.dpToPx(12)
                    })
                },
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                ))
        }

        // 底部居中区由父类放置
        bottomLayoutCenterContainer.apply {
            // The title is added first and firstLevelToolRV fills the same FrameLayout after it,
            // so the list is drawn on top of the title.
            addView(bottomLayoutCenterContainerText.apply {
                text = routeParams.panelConfig.title
                this.textSize = 14f
                this.typeface = Typeface.DEFAULT_BOLD
                visibility = View.GONE
            }, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
            ).apply {
                gravity = Gravity.CENTER
            })
            addView(firstLevelToolRV.apply {
                layoutManager =
                    LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                        .apply {
                            orientation = LinearLayoutManager.HORIZONTAL
                        }
                adapter = firstLevelToolAdapter
            }, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            ))
        }
        // resetViews runs only now, so the title colour is applied to a view that is already in
        // the hierarchy.
        resetViews()
    }

    /**
     * The restore is launched without waiting for it, so super.onBackPressed returns its result
     * before restoreParentEffect finishes. onBottomLayoutLeftContainerClick, by contrast, waits
     * for the restore.
     */
    override fun onBackPressed(): Boolean {
        SuspendHelper.launch {
            viewModel.restoreParentEffect()
        }
        return super.onBackPressed()
    }

    /**
     * The safe-call chain turns this into a no-op when canvasView or nativeApi is null;
     * onCompareReleased re-enables the effect on the same path.
     */
    override fun onComparePressed() {
        super.onComparePressed()
        // 对比时关闭画布特效
        routeParams.brareLorMainViewController.canvasView?.nativeApi?.setEnableEffect(false)
    }

    override fun onCompareReleased() {
        super.onCompareReleased()
        // 重新开启画布特效
        routeParams.brareLorMainViewController.canvasView?.nativeApi?.setEnableEffect(true)
    }

    /**
     * The parent reset runs first, then the title colour is set again from the resolved
     * ai_editor_black colour.
     */
    override fun resetViews() {
        super.resetViews()

        bottomLayoutCenterContainerText.apply {
            setTextColor(ColorResolver.getColor("ai_editor_black"))
        }
    }

    // 子类可改写对比按钮的可用状态，为 null 时沿用原值
    protected open fun resolveCompareValue(isCompared: Boolean): Boolean? {
        // The enabled listener evaluates resolveCompareValue(enabled) ?: enabled, so returning
        // null keeps the model's value.
        return null
    }

    // 子类可改写撤销 / 重做的可用状态，为 null 时沿用原值
    protected open fun resolveUndoRedoState(canUndo: Boolean, canRedo: Boolean): Pair<Boolean, Boolean>? {
        // For example, returning (false, true) shows undo as disabled even when the model reports
        // canUndo as true. Returning null passes (canUndo, canRedo) through unchanged.
        return null
    }

    // 子类可返回默认一级 Tab
    internal open fun selectDefaultFirstLevelTab(firstLevelUiTabs: List<UiTabWrapper>): UiTabWrapper? {
        // This is consulted only when the first-level adapter has no selection. A null result
        // falls back to the first tab, and an empty list selects nothing.
        return null
    }

    /**
     * The cast assumes initViews has already added paramAdjustContainer to innerContentLayout with
     * LinearLayout params. The top margin becomes 28dp for tabs with children and 10dp otherwise,
     * and it is set before the model sees the tab.
     */
    internal fun selectFirstLevelUiTab(tab: UiTabWrapper) {
        (paramAdjustContainer.layoutParams as LinearLayout.LayoutParams).topMargin =
            DimenUtil.dpToPx(if (tab.hasChildren) 28 else 10)
        viewModel.selectFirstLevelTab(tab)
    }

    /**
     * The model call suspends, so it is launched through SuspendHelper instead of running directly
     * in the click callback.
     */
    internal fun selectSecondLevelUiTab(tab: UiTabWrapper) {
        SuspendHelper.launch {
            viewModel.selectSecondLevelTab(tab)
        }
    }

    /**
     * The parent's handling runs first; the redo animation then calls the model's onEnter, and the
     * undo animation below calls its onRelease.
     */
    override fun onRedoAnimStart() {
        super.onRedoAnimStart()
        viewModel.onEnter()
    }

    override fun onUndoAnimStart() {
        super.onUndoAnimStart()
        viewModel.onRelease()
    }

    /**
     * restoreParentEffect finishes before the parent's left-click handling runs, because both run
     * in order inside the same launched coroutine.
     */
    override fun onBottomLayoutLeftContainerClick() {
        SuspendHelper.launch {
            viewModel.restoreParentEffect()
            super.onBottomLayoutLeftContainerClick()
        }
    }

    /**
     * The parent's right-click handling, together with its callback, runs only inside the block
     * passed to renderThen.
     */
    override fun onBottomLayoutRightContainerClick(callback: (() -> Unit)?) {
        viewModel.renderThen {
            super.onBottomLayoutRightContainerClick(callback)
        }
    }

    /**
     * Each attach registers three model listeners and starts three collectors on the
     * main-dispatcher scope. initHistory is called only after all of them are in place.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        viewModel.setStateChangeListener { canUndo, canRedo ->
            SuspendHelper.runInMain {
                val (resolvedCanUndo, resolvedCanRedo) = resolveUndoRedoState(canUndo, canRedo)
                    ?: (canUndo to canRedo)
                undoRedoView.updateState(resolvedCanUndo, resolvedCanRedo)

                originImage.apply {
                    // The button shows full opacity when a restore is possible and 0.4 otherwise.
                    // The click handler checks the same condition, so a dimmed button does
                    // nothing.
                    this.alpha = if (viewModel.shouldRestoreOrigin()) {
                        1f
                    } else {
                        0.4f
                    }
                }

                // currentLayer is re-read from the session's current record. The third-level list
                // is redrawn only when it is non-null, so that the applied marks match the new
                // layer; a null layer leaves the previous marks on screen.
                currentLayer = viewModel.currentSession()
                    ?.currentRecord
                    ?.layerContent
                if (currentLayer != null) {
                    SuspendHelper.runInMain {
                        thirdLevelToolAdapter.notifyDataSetChanged()
                    }
                }
            }
        }
        viewModel.setEnabledListener { enabled ->
            SuspendHelper.runInMain {
                val resolvedEnabled = resolveCompareValue(enabled) ?: enabled
                compareView.updateEnabled(resolvedEnabled)
            }
        }
        // The selected node goes straight into the parameter editor, without the runInMain wrapper
        // the other two listeners use.
        viewModel.setNodeSelectListener { nodeWrapper ->
            paramAdjustContainer.setData(nodeWrapper)
        }
        coroutineScope.apply {
            // 状态视图状态收集（加载 / 错误 / 隐藏）
            launch {
                // collectLatest hands each new load state to the load view as it arrives.
                viewModel.resourceLoadState.collectLatest { state ->
                    resourceLoadView.showState(state)
                }
            }

            launch {
                // After each submission, a tab is chosen only when none is selected yet: the
                // subclass default first, otherwise the first tab. After 100 ms the currently
                // selected index is applied again.
                viewModel.uiTabList.collect { tabs ->
                    firstLevelToolAdapter.submitData(tabs)
                    if (firstLevelToolAdapter.selectedTabIndex < 0) {
                        val selectedTab = selectDefaultFirstLevelTab(tabs)
                            ?: tabs.firstOrNull()
                        selectedTab?.let {
                            firstLevelToolAdapter.selectByCode(it.code)
                        }
                    }
                    firstLevelToolRV.postDelayed({
                        if (firstLevelToolAdapter.selectedTabIndex >= 0) {
                            firstLevelToolAdapter.selectIndex(firstLevelToolAdapter.selectedTabIndex)
                        }
                    }, 100)
                }
            }

            launch {
                // The selected first-level tab's children become the second-level list. The first
                // child is selected only when nothing is selected, and the selection is applied
                // again after 100 ms.
                viewModel.selectedTabLiveData.collect { firstLevelTab ->
                    secondLevelToolAdapter.submitData(firstLevelTab.children)
                    if (secondLevelToolAdapter.selectedTabIndex < 0) {
                        secondLevelToolAdapter.getOrNull(0)?.let {
                            secondLevelToolAdapter.selectByCode(it.code)
                        }
                    }
                    secondLevelToolRV.postDelayed({
                        if (secondLevelToolAdapter.selectedTabIndex >= 0) {
                            secondLevelToolAdapter.selectIndex(secondLevelToolAdapter.selectedTabIndex)
                        }
                    }, 100)
                }
            }

            launch {
                // The selection is restored from the session's selectedPanelKey. For example, with
                // keys [a, b, c] and a stored key of b, the index is 1; a missing key gives 0. The
                // adapter is reset at once, and after 100 ms the index is selected and the
                // adapter's selected wrapper is passed to viewModel.select.
                viewModel.thirdLevelNodeList.collect { nodeWrappers ->
                    val selectedPanelKey = viewModel.currentSession()
                        ?.currentRecord
                        ?.selectedPanelKey

                    val selectedItemIndex = nodeWrappers.indexOfFirst {
                        it.panelKey == selectedPanelKey
                    }.takeIf { it >= 0 } ?: 0

                    thirdLevelToolAdapter.data = nodeWrappers
                    thirdLevelToolAdapter.resetSelected()
                    thirdLevelToolRV.postDelayed({
                        thirdLevelToolAdapter.selectIndex(selectedItemIndex)
                        viewModel.select(thirdLevelToolAdapter.selectedTabWrapper)
                    }, 100)
                }
            }
        }
        viewModel.initHistory()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // This scope is created once per panel instance; cancelling its children here ends every
        // collector started in onAttachedToWindow while keeping the scope usable on reattach.
        coroutineScope.coroutineContext.cancelChildren()
        viewModel.onAttach()
    }

    override val bottomLayoutCenterContainerChild: View
        get() = bottomLayoutCenterContainer
}
