/*
 * A sliding anthology panel that shows the series title, up to three rows of tabs and a scrolling
 * episode/recommendation list, plus a floating button that jumps back to what is playing. The
 * title and divider sit in an AppBarLayout that hides on scroll-up and returns on any scroll-down,
 * while the tab rows stay fixed unless the list asks them to scroll too. Several coroutines
 * collect slices of the store's state while the lifecycle is at least STARTED and push them into
 * the title, the tab rows and the back button. User actions flow the other way: they either
 * dispatch actions to the store or call the page view model, and most of them also commit a stat
 * event.
 */
package com.alrivik.feature.player.panel

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.google.android.material.appbar.AppBarLayout
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.base.utils.str
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.PlayItem
import com.bririlin.kmp.kmp_clouddrive.video.VideoEvent
import com.bririlin.kmp.kmp_clouddrive.video.TabLayer
import com.bririlin.kmp.kmp_clouddrive.video.PanelTabInfo
import com.bririlin.kmp.kmp_clouddrive.video.fromStores
import com.bririlin.kmp.kmp_clouddrive.video.hasNestedRepository
import com.bririlin.kmp.kmp_clouddrive.video.isTabSelectable
import com.bririlin.kmp.kmp_clouddrive.video.nestedSeriesRepository
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.ScreenOrientation
import com.bririlin.kmp.kmp_clouddrive.video.model.response.RecommendItemModel
import com.bririlin.kmp.kmp_clouddrive.video.model.response.SeriesInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.response.TabInfo
import com.bririlin.kmp.kmp_clouddrive.video.redux.middleware.BackNestedSeriesPageMiddlewareAction
import com.bririlin.kmp.kmp_clouddrive.video.redux.middleware.EnterSubSeriesPageMiddlewareAction
import com.bririlin.kmp.kmp_clouddrive.video.redux.middleware.NestedSeriesBackToCurrPlayingTab
import com.bririlin.kmp.kmp_clouddrive.video.redux.middleware.SwitchTabMiddlewareAction
import com.bririlin.kmp.kmp_clouddrive.video.slide_video_page.controller.SlideVideoPageView
import com.bririlin.kmp.kmp_clouddrive.video.stat.KmpAnthologyStatHelper
import com.bririlin.kmp.kmp_clouddrive.video.util.CloudSeriesConfig
import com.bririlin.kmp.kmp_clouddrive.video.util.RecommendPlayParamsFactory
import com.alrivik.feature.clouddrive.CloudDriveHelper
import com.alrivik.feature.clouddrive.CloudDriveConfig
import com.alrivik.feature.player.panel.tab.AnthologyTabListView
import com.alrivik.feature.player.panel.tab.Style
import com.alrivik.feature.player.panel.tab.TabDialogContent
import com.alrivik.feature.player.panel.title.SeriesPanelTitle
import com.alrivik.feature.player.panel.video.AnthologyVideoView
import com.alrivik.feature.player.ui.dialog.ContentDialog
import com.alrivik.feature.player.ui.layers.ShowFrom
import com.alrivik.feature.video.anthology.AnthologyStatParams
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper
import com.alrivik.feature.video.stat.VideoToolStat
import com.ucweb.common.util.msg.MessageDef
import messaging.MessageManager
import app.player.reducers.DisplayStatusReducer
import app.player.reducers.PlayerItemPatch
import app.player.reducers.TabSelectReducer
import cloudplayer.PlayerStateConverter
import app.request.DeeplinkRouter
import app.tabswitch.TabSwitchIntent
import stat.StatReporter
import dimen.DimenUtils
import player.recommend.RecommendExposureEvent
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * The store supplies panel state and receives actions. The view model owns the per-video item
 * stores used for playback and stats. The lifecycle owner scopes every state collector and the
 * recommend-click coroutine.
 */
class AnthologyPanelContent(
    context: Context,
    val store: Store<CloudPlayerPageState>,
    val lifecycle: LifecycleOwner,
    val viewModel: SlideVideoPageView
) : FrameLayout(context) {

    // 为 true 时分类栏跟随 AppBarLayout 滚动
    private var recommendTabScrollable = false
    /**
     * Raw value written to the tab container's scrollFlags when the tabs should scroll with the
     * app bar; 0 is written when they should stay fixed.
     */
    private val collapsedMargin = 5
    private val title: SeriesPanelTitle
    private val tabListLineOne: AnthologyTabListView
    private val tabListLineTwo: AnthologyTabListView
    private val tabListLineThree: AnthologyTabListView
    private val backPlayingView: BackPlayingView
    private val videoView: AnthologyVideoView
    private var appBarLayout: AppBarLayout
    /**
     * Filled once in init with the LinearLayout holding the three tab rows. updateScrollFlags
     * returns early while it is still null.
     */
    private var tabContainer: LinearLayout? = null


    /**
     * The child views must be built before the layout below can add them. updateScrollFlags must
     * run only after tabContainer is attached with AppBarLayout.LayoutParams, otherwise its cast
     * fails and it returns without doing anything.
     */
    init {
        title = SeriesPanelTitle(context) { seriesId, seriesInfo ->
            onSeriesTitleClick(seriesId, seriesInfo)
        }

        // Only the first row gets onPrePageClick, so it is the only row that can show a "previous
        // page" tab; updateTab toggles that tab with hasPrePage.
        tabListLineOne = AnthologyTabListView(
            style = Style.LINE_ONE,
            context = context,
            showLayerDialog = { tabLayer ->
                showTabDialog(tabLayer)
            },
            onItemClick = ::onTabItemSelected, onPrePageClick = {
                backToPrePage()
            }, onSwipeFinish = { level ->
                reportTabLevelStat(level)
            })

        tabListLineTwo = AnthologyTabListView(
            style = Style.LINE_TWO, context = context, showLayerDialog = { tabLayer ->
                showTabDialog(tabLayer)
            }, onItemClick = ::onTabItemSelected, onSwipeFinish = { level ->
                reportTabLevelStat(level)
            })

        tabListLineThree = AnthologyTabListView(style = Style.LINE_THREE,
            context = context,
            showLayerDialog = { tabLayer ->
                showTabDialog(tabLayer)
            },
            onItemClick = ::onTabItemSelected,
            onSwipeFinish = { level ->
                reportTabLevelStat(level)
            })

        backPlayingView = BackPlayingView(context) { type ->
            onBackPlayingClick(type)
        }

        // All of these callbacks feed user actions from the list back into this panel: play, enter
        // a sub-series, show or hide the back button, collapse the app bar, open a recommendation,
        // report scroll stats, and switch tab scrolling.
        videoView = AnthologyVideoView(context,
            viewModel,
            lifecycle,
            // 选集点击回调
            changePlaying = { playItem, tabInfo ->
                onPlayItemSelected(playItem, tabInfo)
            },
            // 子集点击回调
            enterSubSeriesPage = { tabId ->
                enterSubSeries(tabId)
            },
            // 返回播放条展示回调
            showBackPlaying = { show, isArrowRotated ->
                showBackPlaying(show, isArrowRotated)
            },
            // 面板收起回调
            collapseHostAppBar = ::setAppBarExpandedState,
            // 推荐点击回调
            onRecommendClick = { recommendItemModel ->
                onRecommendItemClick(recommendItemModel)
            },
            // 视频统计回调
            onRecommendScroll = { stat -> reportVideoStat(stat) },
            // 分类栏是否随推荐列表滚动
            onRecommendStickyChanged = { scrollable ->
                setRecommendTabScrollable(scrollable)
            }
        )

        // 容器初始状态
        isClickable = true
        // 创建 CoordinatorLayout
        val coordinatorLayout = CoordinatorLayout(context)
        // The CoordinatorLayout fills the panel so the app bar and the list can coordinate nested
        // scrolling. The back button is added later directly to this FrameLayout, so it floats
        // above both.
        addView(coordinatorLayout, ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        // 标题和Tab置于 AppBarLayout 中
        appBarLayout = AppBarLayout(context).apply {
            // Removing background, the state list animator and elevation keeps the app bar from
            // drawing a shadow or tint over the panel.
            background = null
            stateListAnimator = null
            elevation = 0f
        }
        coordinatorLayout.addView(
            appBarLayout,
            CoordinatorLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        )

        val contentContainer = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(title, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
            val dividerView = View(context).apply {
                setBackgroundColor(0x1affffff)
            }
            addView(dividerView, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DimenUtils.dpToPx(1f)))
        }.let { title ->
            AppBarLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                .apply {
                    // Scroll plus enter-always: the title leaves on scroll-up and comes back as
                    // soon as the user scrolls down, even when the list is not at its top.
                    scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or
                            AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS
                }.let {
                    appBarLayout.addView(title, it)
                }
            title
        }

        LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(tabListLineOne, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
            addView(tabListLineTwo, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                bottomMargin = DimenUtils.dpToPx(8f)
            })
            addView(tabListLineThree, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        }.let { tabLayout ->
            tabContainer = tabLayout
            AppBarLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                .apply {
                    // The tabs start pinned. updateScrollFlags replaces this value whenever the
                    // recommend list reports a sticky change.
                    scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_NO_SCROLL
                }.let {
                    appBarLayout.addView(tabLayout, it)
                }
        }

        // With the initial false value this asks for flags 0. It returns early if the container
        // already has that value, so no extra relayout happens.
        updateScrollFlags(recommendTabScrollable)
        // videoView 放在 CoordinatorLayout 的第二个位置
        val videoLayoutParams = CoordinatorLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT).apply {
            // ScrollingViewBehavior places the list below the app bar and routes its nested
            // scrolls to the app bar. Without it the list would overlap the title and nothing
            // would collapse.
            behavior = AppBarLayout.ScrollingViewBehavior()
        }
        coordinatorLayout.addView(videoView, videoLayoutParams)
        // 确保AppBarLayout在视频层之上
        appBarLayout.bringToFront()

        // Largest upward shift applied to the first tab row as the title collapses. For example,
        // if the two conversions return 30 and 12 pixels, the row moves up by at most 18 pixels.
        val threshold = DimenUtils.dpToPx(10f) - DimenUtils.dpToPx(4f)
        appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBar, verticalOffset ->
            onAppBarOffsetChanged(contentContainer, threshold, appBar, verticalOffset)
        })

        // The app bar starts fully expanded at offset 0. This matches what onAppBarOffsetChanged
        // would set, until the first offset callback arrives.
        videoView.pullRefreshEnable = true

        // 设置BackPlayingView
        val backPlayingParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            DimenUtils.dpToPx(40f)
        )
        backPlayingParams.gravity = Gravity.BOTTOM or Gravity.RIGHT
        backPlayingParams.rightMargin = DimenUtils.dpToPx(20f)
        backPlayingParams.bottomMargin = DimenUtils.dpToPx(33f)
        // Hidden but still laid out, so showBackPlay and hideBackPlay can toggle it without a
        // relayout.
        backPlayingView.visibility = INVISIBLE
        addView(backPlayingView, backPlayingParams)

        // launchWhenStarted pauses collection while the owner is below STARTED.
        // distinctUntilChanged then calls setData only when the series info, the parent directory
        // or the car-backup flag actually changes.
        lifecycle.lifecycleScope.launchWhenStarted {
            // 标题
            store.stateFlow.map { state ->
                Triple(state.playTabListState.tabListInfo?.seriesInfo,
                    state.playTabListState.parentDirInfo,
                    state.isCarBackupScene)
            }.distinctUntilChanged().collect { (seriesInfo, parentDirInfo, isCarMode) ->
                title.setData(seriesInfo, parentDirInfo, isCarMode)
            }
        }

        // Re-binds the tab rows only when the layer list or the previous-page flag changes.
        lifecycle.lifecycleScope.launchWhenStarted {
            // tab
            store.stateFlow.map { state ->
                Pair(
                    state.playTabListState.anthologyPanelState.layers,
                    state.playTabListState.anthologyPanelState.hasPrePage
                )
            }.distinctUntilChanged().collect { info ->
                updateTab(info.first, info.second)
            }
        }

        // The branch is chosen once, at construction. Nested-series stores expose a ready-made
        // showBackToPlaying flag. Otherwise the button is derived by comparing the tab shown with
        // the tab that is playing.
        if (store.hasNestedRepository()) {
            lifecycle.lifecycleScope.launchWhenStarted {
                store.stateFlow.map { state ->
                    state.playTabListState.anthologyPanelState.showBackToPlaying
                }.distinctUntilChanged().collect {
                    // Compared with true because the flag is nullable; null hides the button just
                    // like false.
                    if (it == true) {
                        backPlayingView.showBackPlay(BackType.TAB_CHANGE)
                        backPlayingView.animateArrow()
                    } else {
                        backPlayingView.hideBackPlay(BackType.TAB_CHANGE)
                    }
                }
            }
        } else {
            lifecycle.lifecycleScope.launchWhenStarted {
                store.stateFlow.map { state ->
                    Pair(
                        state.playTabListState.currentPlayTab,
                        state.playTabListState.anthologyPanelState.fileModelTab
                    )
                }.distinctUntilChanged().collect {
                    if (it.second == null) {
                        backPlayingView.hideBackPlay(BackType.TAB_CHANGE)
                    } else {
                        // second is non-null here because the null case was handled above. The
                        // button shows only when the displayed tab's data differs from the tab
                        // currently playing.
                        if (it.second!!.data == it.first) {
                            backPlayingView.hideBackPlay(BackType.TAB_CHANGE)
                        } else {
                            backPlayingView.showBackPlay(BackType.TAB_CHANGE)
                            backPlayingView.animateArrow()
                        }
                    }
                }
            }
        }
    }

    /**
     * Row i shows layer i. For example, two layers show rows one and two and hide row three with
     * its binding cleared. An empty list hides and unbinds all three rows. A null list only hides
     * them and turns off the previous-page tab, leaving old bindings in place.
     */
    private fun updateTab(data: List<TabLayer>?, hasPrePage: Boolean) {
        if (data != null) {
            if (data.isNotEmpty()) {
                tabListLineOne.visibility = VISIBLE
                tabListLineOne.bindTabInfo(data[0])
                tabListLineOne.setPrevTabVisible(hasPrePage)
            } else {
                tabListLineOne.visibility = GONE
                tabListLineOne.bindTabInfo(null)
                tabListLineOne.setPrevTabVisible(false)
            }
            if (data.size > 1) {
                tabListLineTwo.visibility = VISIBLE
                tabListLineTwo.bindTabInfo(data[1])
            } else {
                tabListLineTwo.visibility = GONE
                tabListLineTwo.bindTabInfo(null)
            }
            if (data.size > 2) {
                tabListLineThree.visibility = VISIBLE
                tabListLineThree.bindTabInfo(data[2])
            } else {
                tabListLineThree.bindTabInfo(null)
                tabListLineThree.visibility = GONE
            }
        } else {
            tabListLineOne.visibility = GONE
            tabListLineTwo.visibility = GONE
            tabListLineThree.visibility = GONE
            tabListLineOne.setPrevTabVisible(false)
        }
    }

    /**
     * Ignores repeated reports of the same value, so scroll-driven callbacks do not keep rewriting
     * layout params.
     */
    private fun setRecommendTabScrollable(scrollable: Boolean) {
        if (recommendTabScrollable == scrollable) return
        recommendTabScrollable = scrollable
        updateScrollFlags(scrollable)
    }

    /**
     * Collapses the app bar, with expand passed as the animate argument. If the tabs were
     * scrollable, they are pinned first so the collapse stops at the tab rows. Their scrolling is
     * restored on the next frame. The function always returns true.
     */
    private fun setAppBarExpandedState(expand: Boolean): Boolean {
        val wasScrollable = recommendTabScrollable
        if (wasScrollable) {
            updateScrollFlags(false)
        }
        appBarLayout.setExpanded(false, expand)
        if (wasScrollable) {
            appBarLayout.post { restoreScrollableTabs() }
        }
        return true
    }

    /**
     * Reassigning layoutParams and then calling requestLayout makes the AppBarLayout re-read the
     * flags. Returning early when nothing changed avoids a pointless relayout.
     */
    private fun updateScrollFlags(scrollable: Boolean) {
        val targetToolbar = tabContainer ?: return
        val params = targetToolbar.layoutParams as? AppBarLayout.LayoutParams ?: return
        val flags = if (scrollable) collapsedMargin else 0
        if (params.scrollFlags == flags) return
        params.scrollFlags = flags
        targetToolbar.layoutParams = params
        appBarLayout.requestLayout()
    }

    /**
     * Checks the field again rather than trusting the value captured before the post, because the
     * list may have turned scrolling off in the meantime.
     */
    private fun restoreScrollableTabs() {
        if (recommendTabScrollable) {
            updateScrollFlags(true)
        }
    }

    /**
     * Called on every app bar offset change. The offset is 0 when fully expanded and negative as
     * the bar collapses.
     */
    private fun onAppBarOffsetChanged(
        titleContainer: LinearLayout, threshold: Int, appBarLayout: AppBarLayout, oft: Int
    ) {
        // Pull-to-refresh is allowed only when the title is fully shown, so a downward drag first
        // re-expands the bar instead of triggering a refresh.
        videoView.pullRefreshEnable = oft == 0
        // 同步收起方向切换动画至内层tab
        val totalScrollRange = titleContainer.height
        // Fraction of the title that has scrolled away. For example, a height of 120 and an offset
        // of -60 give 0.5, so with a threshold of 18 the first row moves up 9 pixels. A height of
        // 0 gives 0 instead of dividing by zero.
        val fraction = if (totalScrollRange > 0) {
            (-oft.toFloat() / totalScrollRange).coerceIn(0f, 1f)
        } else {
            0f
        }
        tabListLineOne.translationY = -threshold * fraction
    }

    /**
     * SCROLL means the playing item has scrolled out of view in the current list, so the list just
     * scrolls back to it. Any other type, including null, means a different tab is displayed, so
     * the playing tab is reselected through the store.
     */
    private fun onBackPlayingClick(backType: BackType?) {
        if (backType == BackType.SCROLL) {
            // 滚动回正在播放的位置
            videoView.scrollToPlaying()
            backPlayingView.hideBackPlay(backType)
        } else {
            val nestedRepository = store.nestedSeriesRepository
            if (nestedRepository != null) {
                store.dispatch(NestedSeriesBackToCurrPlayingTab(nestedRepository))
            } else {
                // Reselects the tab that is playing. Whether it may be selected is read from the
                // store at click time.
                val currentTab = store.stateFlow.value.playTabListState.currentPlayTab
                store.dispatch(
                    TabSelectReducer(
                        currentTab,
                        store.isTabSelectable(currentTab)
                    )
                )
            }
        }
    }

    /**
     * Posts the panel-visibility effect with false. It is used after a play change, so the back
     * button state resets once the new item has started.
     */
    private fun clearBackPlayingFlag() {
        store.postEffect(VideoEvent.OnShowAnthologyPanelEvent(false))
    }

    private fun enterSubSeries(tabId: String) {
        // Searches the sub-series of every loaded playlist for the clicked tab id. A missing match
        // only skips the stat.
        val subSeries = store.stateFlow.value.playTabListState.playListMap.values.flatMap { it.subSeriesList }
        val tabInfo = subSeries.firstOrNull { it.tabId == tabId }
        val nestedRepository = store.nestedSeriesRepository
        // Sub-series pages exist only in nested mode. Without a nested repository the click does
        // nothing.
        if (nestedRepository != null) {
            // The tab path is read before dispatching, so the stat records the level the user
            // entered from.
            val tabPath = nestedRepository.getTabPath()
            if (tabInfo != null) {
                KmpAnthologyStatHelper.reportSubCollection(
                    fromStores(store, viewModel.getItemStoresFlow().value),
                    tabInfo,
                    tabPath
                )
            }
            store.dispatch(EnterSubSeriesPageMiddlewareAction(tabId))
        }
    }

    private fun onRecommendItemClick(recommendItemModel: RecommendItemModel) {
        val seriesId =
            store.stateFlow.value.playTabListState.tabListInfo?.seriesInfo?.seriesId
        // Reference-equality lookup in the store's recommend list. Adding 1 makes the position
        // 1-based, and an item not found is reported as 0.
        val index = store.stateFlow.value.recommendList.indexOfFirst { it == recommendItemModel }
        KmpAnthologyStatHelper.reportRecommendClick(
            fromStores(store, viewModel.getItemStoresFlow().value),
            recommendItemModel,
            index + 1,
            KmpAnthologyStatHelper.AutoSwitchType.MANUAL
        )

        // Orientation and seriesId are read before launching, so the params reflect the state at
        // click time even if the state changes while the suspend call runs.
        val screenOrientation = store.stateFlow.value.screenOrientation
        lifecycle.lifecycleScope.launch {
            RecommendPlayParamsFactory.createPlayerParams(
                recommendItemModel,
                seriesId = seriesId,
                orientation = screenOrientation
            )?.let { playerParams ->
                var params = playerParams
                // When the params' extras carry "reuse_player_state" as the string "true", the
                // current item's player state is merged in. This happens only if an item store and
                // its state exist.
                if (params.extData?.str("reuse_player_state") == "true") {
                    viewModel.getItemStoresFlow().value?.stateFlow?.value?.let {
                        params = PlayerStateConverter.convert(params, it)
                    }
                }
                val fid: String? = recommendItemModel.files.firstOrNull()?.fid
                val sid: String? = recommendItemModel.seriesInfo?.seriesId

                // The copy marks the params as coming from a recommendation. docLabels is carried
                // over to the copy explicitly.
                val copied = params.copy(fromRecommend = true)
                copied.docLabels = params.docLabels
                params = copied

                // Opening the player goes through the message bus rather than the store, so this
                // panel does not navigate by itself.
                MessageManager.getInstance().sendMessage(
                    MessageDef.MSG_OPEN_CLOUD_VIDEO_PLAYER, 0, 0, params
                )
            }
        }
    }

    /**
     * The play change goes to the view model, and the new item's own store receives the patch. The
     * 300 ms delay leaves time for the switch before the panel flag is cleared.
     */
    private fun onPlayItemSelected(item: PlayItem, tab: TabInfo) {
        viewModel.changePlayingVideo(item, tab)
        viewModel.getItemStore(item)?.dispatch(PlayerItemPatch(103004))
        postDelayed({ clearBackPlayingFlag() }, 300L)
    }

    private fun showTabDialog(tabLayer: TabLayer) {
        val dialog = ContentDialog(context)
        val showFrom: ShowFrom
        // Portrait slides the dialog up from the bottom; any other orientation slides it in from
        // the right. The panel's current width is passed to the dialog content.
        if (store.stateFlow.value.screenOrientation == ScreenOrientation.PORTRAIT) {
            showFrom = ShowFrom.Bottom
        } else {
            showFrom = ShowFrom.Right
        }
        val view = TabDialogContent(context, showFrom, width, {
            onDialogTabSelected(dialog, it)
        }, dialog::dismiss)
        // The content is attached before setData and show, so the tab list is bound once the view
        // is inside the dialog.
        dialog.showWithContent(showFrom, view)
        view.setData(tabLayer)
        dialog.show()
        KmpAnthologyStatHelper.reportTabNum(
            fromStores(store, viewModel.getItemStoresFlow().value), tabLayer.tabs.size
        )
    }

    /**
     * Dialog picks pass true for fromFirstIfLoadFail, unlike row clicks, which use the default
     * false.
     */
    private fun onDialogTabSelected(dialog: ContentDialog, tabInfo: PanelTabInfo) {
        onTabItemSelected(tabInfo, true)
        dialog.dismiss()
    }

    @Deprecated(
        message = "起播前置流程KMP尚未全量，此处涉及逻辑修改，请联系 相关负责人"
    )
    /**
     * While playback is active, the tab switch goes through the view model as an intent. Otherwise
     * the stat is reported against the tab still marked as playing, and then the switch is
     * dispatched, so the order gives the before-tab.
     */
    fun onTabItemSelected(tabInfo: PanelTabInfo, fromFirstIfLoadFail: Boolean = false) {
        if (viewModel.isPlaybackActive()) {
            viewModel.handleIntent(
                TabSwitchIntent.SwitchTabIntent(
                    tabInfo.data,
                    true,
                    fromFirstIfLoadFail,
                )
            )
        } else {
            val viewModelStore = viewModel.getItemStoresFlow().value
            store.also { store ->
                KmpAnthologyStatHelper.reportTabSwitch(
                    fromStores(store, viewModelStore),
                    tabInfo.data,
                    store.stateFlow.value.playTabListState.currentPlayTab,
                    store.stateFlow.value.playTabListState,
                    fromFirstIfLoadFail
                )
                store.dispatch(SwitchTabMiddlewareAction(tabInfo.data, true))
            }
        }
    }

    private fun backToPrePage() {
        val nestedRepository = store.nestedSeriesRepository
        if (nestedRepository != null) {
            // Runs in the store's scope. dispatchSuspend is awaited, so the second getTabPath sees
            // the path after going back. The last element of each path gives the tab name, or the
            // literal "null" when a path is empty.
            store.scope.launch {
                val preTabInfo = nestedRepository.getTabPath()
                store.dispatchSuspend(BackNestedSeriesPageMiddlewareAction())
                val afterTabInfo = nestedRepository.getTabPath()
                val statInfo = fromStores(store, viewModel.getItemStoresFlow().value)
                val commonParams = AnthologyStatParams.buildCommonStatParams()
                // When fromStores yields null, the coroutine returns without committing any stat.
                val statData = statInfo?.let {
                    KmpVideoUtStatHelper.buildBaseParams(it).apply {
                        putAll(commonParams)
                        put(
                            "tab_before", preTabInfo.lastOrNull()?.name ?: "null"
                        )
                        put(
                            "tab_after", afterTabInfo.lastOrNull()?.name ?: "null"
                        )
                    }
                } ?: return@launch
                StatReporter.instance.commit(VideoToolStat.tvplayTabReturn, statData)
            }
        }
    }

    /**
     * Covers only the SCROLL type. The arrow rotation is changed only when the caller provides it,
     * so a null keeps the current rotation.
     */
    private fun showBackPlaying(show: Boolean, isArrowRotated: Boolean? = null) {
        if (show) {
            backPlayingView.showBackPlay(backType = BackType.SCROLL)
            isArrowRotated?.let {
                backPlayingView.setArrowRotated(it)
            }
        } else backPlayingView.hideBackPlay(backType = BackType.SCROLL)
    }

    /**
     * Commits the swipe stat with the row's level as a string. Nothing is sent when the stat base
     * from fromStores is null.
     */
    private fun reportTabLevelStat(level: Int) {
        val statInfo = fromStores(store, viewModel.getItemStoresFlow().value)
        val commonParams = AnthologyStatParams.buildCommonStatParams()
        statInfo?.let { syncInfo ->
            KmpVideoUtStatHelper.buildBaseParams(syncInfo).apply {
                putAll(commonParams)
                put("tab_level", level.toString())
                StatReporter.instance.commit(VideoToolStat.tvplayTabSwipe, this)
            }
        }
    }

    /**
     * The scroll direction is inverted here, so the helper receives true for an upward scroll.
     */
    private fun reportVideoStat(recommendExposureEvent: RecommendExposureEvent) {
        KmpAnthologyStatHelper.reportPlayerScroll(
            fromStores(store, viewModel.getItemStoresFlow().value),
            !recommendExposureEvent.isScrollDown,
            recommendExposureEvent.isFullyVisibleAtEnd,
            recommendExposureEvent.visibleRecCount
        )
    }

    /**
     * Hides the panel and shrinks the player to the small floating state before routing to the
     * folder or series page, so the player stays visible over the target page.
     */
    private fun onSeriesTitleClick(seriesId: String?, seriesInfo: SeriesInfo?) {
        store.postEffect(VideoEvent.OnShowAnthologyPanelEvent(false))
        store.dispatch(
            DisplayStatusReducer(
                DisplayStatus.FloatLittle(
                    store.stateFlow.value.screenOrientation,
                    false
                )
            )
        )

        val statInfo = fromStores(store, viewModel.getItemStoresFlow().value)
        val statParams =
            AnthologyStatParams.buildCommonStatParams().also { params ->
                statInfo?.let {
                    StatReporter.instance.commit(VideoToolStat.tvplayDirectoryClick, KmpVideoUtStatHelper.buildBaseParams(it).apply {
                        putAll(params)
                    })
                }
            }

        // 当前播放文件有所在目录时，优先使用该目录
        var dirId = seriesId
        // The playing file's parent folder, when present and non-empty, replaces seriesId as the
        // target folder.
        val parentDirId =
            store.stateFlow.value.playTabListState.currentIndex?.fileModel?.pFid
        if (!parentDirId.isNullOrEmpty()) {
            dirId = store.stateFlow.value.playTabListState.currentIndex?.fileModel?.pFid
        }

        // Target priority, checked in order. First the folder URL. A backup series then replaces
        // it with the series page when compilation is allowed, or with the source page when the
        // source is in the jump list. Finally, nameSpace 2 with a folder id replaces everything
        // with the file URL. If dirId is null and no override applies, url stays empty and is
        // still handed to the router.
        var url = if (dirId != null) CloudDriveConfig.buildFolderUrl(dirId) else ""
        if (seriesInfo != null && seriesInfo.isBackupSeries()) {
            val id = seriesInfo.seriesId
            val name = seriesInfo.seriesName.orEmpty()
            val source = seriesInfo.source
            when {
                CloudDriveHelper.isCompilationAllowed(seriesInfo.platform, seriesInfo.source) -> {
                    url = CloudDriveConfig.buildSeriesUrl(
                        id,
                        name,
                        "Page_quark_video",
                        source
                    )
                }

                CloudSeriesConfig.getJumpBackupList().contains(source) -> {
                    url = CloudDriveConfig.buildSourceUrl(source)
                }
            }
        }

        if (store.stateFlow.value.nameSpace == 2 && dirId != null) {
            val fileName = store.stateFlow.value.playTabListState.currentIndex?.fileModel?.fileName
            url = CloudDriveConfig.buildFileUrl(dirId, fileName)
        }
        DeeplinkRouter.getInstance().handle(url)
    }
}
