/*
 * Hosts the anthology panel. It turns slices of the page store's state flow into a list child,
 * which is a vertical list or a grid inside a clipping container, plus empty and loading overlays
 * and a sticky recommend title. File models pass through setData, which decides whether to rebuild
 * the child before handing it data. The current index passes through updateSelectIndex, which
 * resolves a key to scroll to. Load state is derived by calLoadingType and debounced before it
 * changes which layer is visible. Requests from the child come back through loadMore, which
 * dispatches LoadVideoListMiddlewareAction, and through the constructor callbacks.
 */
package com.alrivik.feature.player.panel.video

import android.content.Context
import android.graphics.Canvas
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.Load
import com.bririlin.kmp.kmp_clouddrive.video.LoadingState
import com.bririlin.kmp.kmp_clouddrive.video.PanelTabInfo
import com.bririlin.kmp.kmp_clouddrive.video.PlayItem
import com.bririlin.kmp.kmp_clouddrive.video.PlayListState
import com.bririlin.kmp.kmp_clouddrive.video.SeriesLayoutMode
import com.bririlin.kmp.kmp_clouddrive.video.model.ScreenOrientation
import com.bririlin.kmp.kmp_clouddrive.video.model.response.RecommendItemModel
import com.bririlin.kmp.kmp_clouddrive.video.model.response.TabInfo
import com.bririlin.kmp.kmp_clouddrive.video.redux.middleware.LoadVideoListMiddlewareAction
import com.bririlin.kmp.kmp_clouddrive.video.slide_video_page.controller.SlideVideoPageView
import com.bririlin.kmp.kmp_clouddrive.video.util.PlayRightsConfig
import com.alrivik.feature.player.panel.video.stateview.AnthologyEmptyStateView
import com.alrivik.feature.player.panel.video.stateview.AnthologyLoadingStateView
import com.alrivik.feature.video.player.view.anthology.VideoAnthologyStatus
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import player.recommend.RecommendExposureEvent

/**
 * The callbacks are handed to each list child that setData builds, so they outlive any single
 * child; changePlaying gets the tapped item together with the tab data held at tap time.
 */
class AnthologyVideoView(
    context: Context,
    private val storeManager: SlideVideoPageView,
    private val lifecycle: LifecycleOwner,
    private val changePlaying: (PlayItem, TabInfo) -> Unit,
    private val enterSubSeriesPage: (String) -> Unit,
    private val showBackPlaying: (Boolean, Boolean?) -> Unit,
    private val collapseHostAppBar: ((Boolean) -> Boolean)? = null,
    private val onRecommendClick: (RecommendItemModel) -> Unit = {},
    private val onRecommendScroll: (RecommendExposureEvent) -> Unit = {},
    private val onRecommendStickyChanged: (Boolean) -> Unit = {},
) : FrameLayout(context) {
    private val pageStore = storeManager.pageStore
    // Holds only the current list child, and recommendTitleView is drawn above it as a sibling.
    // recommendTitleView is declared later but is read only at draw time, after construction.
    private val listContainer = object : FrameLayout(context) {
        override fun dispatchDraw(canvas: Canvas) {
            if (!recommendSticky) {
                super.dispatchDraw(canvas)
                return
            }
            // 推荐标题吸顶时，只绘制标题下方的区域
            val save = canvas.save()
            // Both views share this parent's top edge, so with a title bottom of 120 the list rows
            // are painted only from y=120 down to height.
            canvas.clipRect(0, recommendTitleView.bottom, width, height)
            super.dispatchDraw(canvas)
            canvas.restoreToCount(save)
        }
    }

    // Stays null until the first setData, which replaces it whenever the tab id or the list style
    // changes.
    private var anthologyView: AnthologyListView? = null
    private val emptyStateView = AnthologyEmptyStateView(context).apply {
        text = "连接失败，请稍后重试"
    }
    private val loadingStateView = AnthologyLoadingStateView(context).apply {
        text = "加载中"
    }

    // Last values passed to setData; loadMore and handleLoadMoreFinish make their decisions from
    // these rather than from a fresh store read.
    private var panelTabInfo: PanelTabInfo? = null
    private var playListState: PlayListState? = null

    private val recommendTitleView = com.alrivik.feature.player.panel.video.RecommendTitleView(context, true).apply {
        visibility = View.GONE
        isClickable = true
    }
    private var recommendSticky = false

    // setData re-applies this to each newly built child, so the value survives a rebuild.
    var pullRefreshEnable: Boolean = true
        set(value) {
            field = value
            anthologyView?.setPullRefreshEnable(value)
        }

    // Assigned by the debounced collector; the equality guard skips redundant visibility passes.
    internal var loadingType: AnthologyLoadingType = AnthologyLoadingType.Showing
        set(value) {
            if (field == value) {
                return
            }
            field = value
            updateLoadingVisibility(value)
        }
    // Already filtered by the recommend collector; setData passes it into a rebuilt child so
    // recommend rows are not lost.
    private var recommendList: List<RecommendItemModel> = emptyList()

    init {
        // Order of addView sets the z-order: list at the bottom, then empty, loading, and the
        // title on top.
        addView(listContainer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(emptyStateView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(loadingStateView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(
            recommendTitleView,
            LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP)
        )
        // Applies the initial Showing state before any flow emission.
        updateLoadingVisibility(loadingType)

        // Reacts to the tab and file-models pair, compared by equals. When both are present, the
        // scroll after setData reads currentIndex from the store snapshot. When data is null the
        // panel is cleared whatever the tab, and a non-null data with a null tab is ignored.
        lifecycle.lifecycleScope.launchWhenStarted {
            pageStore.stateFlow.map {
                it.playTabListState.anthologyPanelState.fileModelTab to it.playTabListState.anthologyPanelState.fileModels
            }.distinctUntilChanged().collect { (tab, data) ->
                if (tab != null && data != null) {
                    val isTabChanged = setData(tab, data)
                    updateSelectIndex(
                        pageStore.stateFlow.value.playTabListState.currentIndex,
                        isTabChanged
                    )
                } else if (data == null) {
                    setData(null, null)
                }
            }
        }
        // Each distinct current item scrolls without the tab-changed flag; tab-switch scrolling is
        // handled by the collector above.
        lifecycle.lifecycleScope.launchWhenStarted {
            pageStore.stateFlow.map {
                it.playTabListState.currentIndex
            }.distinctUntilChanged().collect {
                updateSelectIndex(it, false)
            }
        }
        lifecycle.lifecycleScope.launchWhenStarted {
            pageStore.stateFlow.map {
                it.playTabListState.anthologyPanelState.loadingMore
            }.distinctUntilChanged().collectLatest {
                // Only the return to IDEAL matters here: it ends the refresh spinner and may mark
                // the footer as finished.
                if (it == LoadingState.IDEAL) {
                    handleLoadMoreFinish()
                }
            }
        }
        lifecycle.lifecycleScope.launchWhenStarted {
            pageStore.stateFlow.map {
                calLoadingType(it)
            }.distinctUntilChanged().collectLatest {
                // Example: Loading is emitted and Showing follows 300 ms later, so collectLatest
                // cancels the pending delay and the loading view never appears, while Showing
                // always applies at once.
                if (it != AnthologyLoadingType.Showing) {
                    // 非 Showing 状态延迟 800ms 再切换，期间有新状态则取消
                    delay(800)
                }
                loadingType = it
            }
        }
        // All seven conditions must hold, so recommendations appear only at the true end of a
        // finished, non-empty horizontal list that is not loading. hasMoreAfter defaults to true
        // when file models are null, which keeps them hidden. The loading type here is the raw,
        // undebounced value.
        lifecycle.lifecycleScope.launchWhenStarted {
            pageStore.stateFlow.map { state ->
                val panelState = state.playTabListState.anthologyPanelState
                val fileModels = panelState.fileModels
                RecommendState(
                    layoutMode = state.layoutMode,
                    recommendList = state.recommendList,
                    loadingType = calLoadingType(state),
                    hasRequested = fileModels?.hasRequestCurrentTabFinish == true,
                    hasMoreAfter = fileModels?.hasMoreAfter ?: true,
                    loadingMore = panelState.loadingMore,
                )
            }.distinctUntilChanged().collect { options ->
                recommendList = if (
                    PlayRightsConfig.isFullPlayEnabled() &&
                    options.layoutMode == SeriesLayoutMode.HORIZONTAL &&
                    options.recommendList.isNotEmpty() &&
                    options.loadingType == AnthologyLoadingType.Showing &&
                    options.hasRequested &&
                    !options.hasMoreAfter &&
                    options.loadingMore != LoadingState.LOADING
                ) {
                    options.recommendList
                } else {
                    emptyList()
                }
                // Pushes the filtered list to the current child together with the last tab and
                // play-list state from setData.
                anthologyView?.updateData(panelTabInfo, playListState, recommendList)
            }
        }
    }

    fun scrollToPlaying() {
        anthologyView?.scrollToPlaying()
    }

    // Returns whether the tab id differs from the stored one; two nulls count as unchanged.
    private fun setData(tabInfo: PanelTabInfo?, playListState: PlayListState?): Boolean {
        val isTabChanged = panelTabInfo?.data?.tabId != tabInfo?.data?.tabId
        // Vertical list when sub-series exist or episodeNumType is null or 0; for example
        // episodeNumType 2 with no sub-series gives GRID.
        val style = if (playListState?.subSeriesList?.isNotEmpty() == true ||
            playListState?.episodeNumType == null ||
            playListState.episodeNumType == 0
        ) {
            AnthologyListView.Style.VERTICAL_LIST
        } else {
            AnthologyListView.Style.GRID
        }
        // The old child is detached before the new one is added, so the container never holds two
        // lists.
        if (isTabChanged || anthologyView?.style != style || anthologyView == null) {
            anthologyView?.run {
                listContainer.removeView(this)
            }
            // Orientation is read once from the store snapshot; a later rotation reaches the list
            // only when the child is rebuilt.
            val orientation = if (pageStore.stateFlow.value.screenOrientation == ScreenOrientation.PORTRAIT) {
                AnthologyListView.Orientation.PORTRAIT
            } else {
                AnthologyListView.Orientation.LANDSCAPE
            }
                anthologyView = if (style == AnthologyListView.Style.VERTICAL_LIST) {
                com.alrivik.feature.player.panel.video.AnthologyVerticalListView(
                    context,
                    orientation,
                    CloudPlayerProgressProvider(storeManager),
                    { loadMore(it) },
                    {
                        // Null items are ignored, and the tab comes from the panelTabInfo field at
                        // tap time, not from the tabInfo argument of the build.
                        if (it != null) {
                            panelTabInfo?.let { summary ->
                                changePlaying?.invoke(it, summary.data)
                            }
                        }
                    },
                    { enterSubSeriesPage?.invoke(it) },
                    { isShowing, animation ->
                        showBackPlaying?.invoke(isShowing, animation)
                    },
                    collapseHostAppBar,
                    onRecommendClick
                )
            } else {
                com.alrivik.feature.player.panel.video.AnthologyGridView(
                    context,
                    orientation,
                    CloudPlayerProgressProvider(storeManager),
                    { loadMore(it) },
                    {
                        if (it != null) {
                            panelTabInfo?.let { summary ->
                                changePlaying?.invoke(it, summary.data)
                            }
                        }
                    },
                    { isShowing, animation ->
                        showBackPlaying?.invoke(isShowing, animation)
                    },
                    onRecommendClick
                )
            }.apply {
                listContainer.addView(this, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
                // Sticky-title and scroll listeners are attached to each new child because the old
                // child's listeners leave with it.
                setStickyTitleListener { updateRecommendSticky(it) }
                setRecommendScrollListener { onRecommendScroll.invoke(it) }
            }
            // Resets the overlay and clipping so a stuck title from the removed child does not
            // linger.
            updateRecommendSticky(false)
        }
        panelTabInfo = tabInfo
        this.playListState = playListState
        anthologyView?.setPullRefreshEnable(pullRefreshEnable)
        // The non-null assertion holds because the block above builds a child whenever
        // anthologyView is null.
        anthologyView!!.updateData(tabInfo, playListState, recommendList)
        return isTabChanged
    }

    // Key resolution order: an exact data-key match in playList, then the first item with the same
    // non-empty fid, then the first sub-series with curFidInTab == 1. For example, tabId 7 gives
    // sub_series_7, and with no sub-series the key is null.
    private fun updateSelectIndex(playItem: PlayItem?, isTabChanged: Boolean) {
        val fileModels = pageStore.stateFlow.value.playTabListState.anthologyPanelState.fileModels
        if (fileModels != null) {
            var targetDataKey: String? = PlayItemKeys.buildDataKey(playItem)
            if (fileModels.playList.none { PlayItemKeys.buildDataKey(it) == targetDataKey }) {
                val fid = playItem?.fileModel?.fid
                val sameFidItem = if (!fid.isNullOrEmpty()) {
                    fileModels.playList.firstOrNull { it.fileModel.fid == fid }
                } else {
                    null
                }
                if (sameFidItem != null) {
                    targetDataKey = PlayItemKeys.buildDataKey(sameFidItem)
                } else {
                    val targetSubSeries = fileModels.subSeriesList.firstOrNull { it.curFidInTab == 1 }
                    targetDataKey = targetSubSeries?.let { "sub_series_${it.tabId ?: ""}" }
                }
            }
            anthologyView?.scrollToItem(targetDataKey, isTabChanged)
        } else {
            anthologyView?.scrollToItem(null, isTabChanged)
        }
    }

    // Null models give Loading while loadingMore is LOADING and Empty otherwise. Models with empty
    // playList and subSeriesList give Loading while loading, Empty once the current tab's request
    // has finished, and Showing otherwise. Non-empty models always give Showing.
    private fun calLoadingType(state: CloudPlayerPageState): AnthologyLoadingType {
        val anthologyPanelState = state.playTabListState.anthologyPanelState
        val fileModels = anthologyPanelState.fileModels
        if (fileModels == null) {
            return if (anthologyPanelState.loadingMore == LoadingState.LOADING) {
                AnthologyLoadingType.Loading
            } else {
                AnthologyLoadingType.Empty
            }
        } else {
            val isEmpty = fileModels.playList.isEmpty() && fileModels.subSeriesList.isEmpty()
            if (isEmpty) {
                if (anthologyPanelState.loadingMore == LoadingState.LOADING) {
                    return AnthologyLoadingType.Loading
                }
                if (fileModels.hasRequestCurrentTabFinish) {
                    return AnthologyLoadingType.Empty
                }
            }
        }
        return AnthologyLoadingType.Showing
    }

    private fun handleLoadMoreFinish() {
        anthologyView?.stopRefresh()
        if (playListState?.hasMoreAfter == false) {
            anthologyView?.setFooterStatus(VideoAnthologyStatus.NO_MORE)
        }
    }

    // Returns true only when a request was dispatched. A before-load needs hasMoreBefore and an
    // after-load needs hasMoreAfter. Example: isBefore false with hasMoreAfter false skips
    // dispatch, stops the refresh, sets the NO_MORE footer, and returns false.
    private fun loadMore(isBefore: Boolean): Boolean {
        if (playListState != null && panelTabInfo != null) {
            if (playListState!!.hasMoreBefore || !isBefore) {
                if (playListState!!.hasMoreAfter || isBefore) {
                    val load = if (isBefore) Load.LOAD_BEFORE else Load.LOAD_AFTER
                    pageStore.dispatch(LoadVideoListMiddlewareAction(panelTabInfo!!.data, load))
                    return true
                }
            }
        }
        anthologyView?.stopRefresh()
        if (playListState?.hasMoreAfter == false) {
            anthologyView?.setFooterStatus(VideoAnthologyStatus.NO_MORE)
        }
        return false
    }

    // Exactly one of the three layers is visible for any type. Leaving Showing also drops the
    // sticky title, since it belongs to the hidden list.
    private fun updateLoadingVisibility(loadingType: AnthologyLoadingType) {
        listContainer.visibility = if (loadingType == AnthologyLoadingType.Showing) {
            View.VISIBLE
        } else {
            View.GONE
        }
        emptyStateView.visibility =
            if (loadingType == AnthologyLoadingType.Empty) View.VISIBLE else View.GONE
        loadingStateView.visibility =
            if (loadingType == AnthologyLoadingType.Loading) View.VISIBLE else View.GONE
        if (loadingType != AnthologyLoadingType.Showing) {
            updateRecommendSticky(false)
        }
    }

    private fun updateRecommendSticky(isSticky: Boolean) {
        if (recommendSticky == isSticky) {
            return
        }
        recommendSticky = isSticky
        recommendTitleView.visibility = if (isSticky) View.VISIBLE else View.GONE
        // Redraws the container so dispatchDraw picks up the new clipping state.
        listContainer.invalidate()
        onRecommendStickyChanged.invoke(isSticky)
    }

    // As a data class it is compared field by field by distinctUntilChanged, so the recommend
    // collector runs only when one of these inputs changes.
    private data class RecommendState(
        val layoutMode: SeriesLayoutMode,
        val recommendList: List<RecommendItemModel>,
        val loadingType: AnthologyLoadingType,
        val hasRequested: Boolean,
        val hasMoreAfter: Boolean,
        val loadingMore: LoadingState,
    )
}
