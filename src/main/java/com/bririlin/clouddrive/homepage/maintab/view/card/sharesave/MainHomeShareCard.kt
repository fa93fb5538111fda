/*
 * Implements a collapsible home-page card: a TabLayout over a ViewPager2 whose tabs, selection,
 * visibility and badge come from a shared ShareCardViewModel. resetCardState inflates and binds
 * the views, then registerViewModelStores subscribes to the ViewModel's LiveData and requests the
 * first load. The observers then rebuild the tabs, resize the shell height and report display
 * state. Host callbacks flip tabShown, tabHidden and windowVisible, and these flags decide whether
 * a reload, a display report or an exposure stat follows. The selection listener tells user taps
 * and swipes apart from programmatic selection, and incoming messages are either forwarded to the
 * ViewModel or batched into one delayed reload.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.sharesave

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.os.Message
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.bririlin.browser.R
import com.bririlin.clouddrive.homepage.contract.card.ContainerPosition
import com.bririlin.clouddrive.view.FontWeightTextView
import com.uc.quark.clouddrive.viewmodel.ShareCardLoadReason
import com.uc.quark.clouddrive.viewmodel.UpdateDetailReturnAction
import com.alrivik.business.us.cd.CDParamsService
import com.alrivik.feature.clouddrive.CloudDriveStats
import com.alrivik.ui.resource.ResourceUtil
import com.ucweb.common.util.ui.ViewHelper
import app.clouddrive2.CloudDriveRouter
import app.milevex.MileVexHost
import app.flutter.cover.setBottomMargin
import app.sharecard.viewmodel.ShareCardViewModel
import clouddrive.home.refreshAdapters
import logging.Logger2
import logging.LogLevel2
import dimen.DimenUtils
import messages.CardMessages

/**
 * The card is its own root view (initRootView returns this). Its context must be a LifecycleOwner
 * for the observers and a FragmentActivity for the pager adapter; the ViewModel is obtained only
 * when the context is a ViewModelStoreOwner.
 */
class MainHomeShareCard @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), MileVexHost {
    override fun getCardKey(): String = "MainHomeShareCard"
    private val logTag = "MainHomeShareCard"
    /**
     * These lateinit views are bound only in resetCardState, and onFinished reads them. Nothing
     * that touches them may run before inflation.
     */
    private lateinit var containerView: View
    private lateinit var tabLayout: TabLayout;
    private lateinit var viewPager: ViewPager2
    private lateinit var hideTitleHeader: View
    private lateinit var hideTitleTv: TextView
    private lateinit var hideTv: TextView
    private lateinit var adapter: TabPagerAdapter;
    private lateinit var toggleButton: ImageView;
    private lateinit var moreButton: ImageView
    private lateinit var hideUpdateLl: LinearLayout
    private lateinit var hideUpdateTv: TextView

    // 首页 tab 的隐藏/显示状态
    private var tabHidden = false
    /**
     * Set true in onCardPause and false in onCardAttached. isPageVisible combines it with
     * windowVisible, so both must be true for the page to count as visible.
     */
    private var tabShown = false
    /**
     * The shell height while expanded is the selected tab's offset plus this value; for example,
     * an offset of 140 gives 198. When collapsed, the shell uses collapsedHeightDp alone.
     */
    private val expandedHeightDp = 58f;
    private val collapsedHeightDp = 54f;
    /**
     * Keyed by tab type and copied from viewModel.tabHeights whenever tabs change. getTabOffset
     * falls back to 0 for a type with no entry.
     */
    private val tabOffsets = mutableMapOf<TabType, Int>()
    /**
     * One-shot flag: the next summaryLiveData emission reports exposure and clears it. onCardPause
     * sets it so that one exposure follows each return to the page.
     */
    private var needStatExposure = false

    // 用于聚合 RMB 通知，200ms 后分发给 ViewModel
    private var pendingCount = 0
    /**
     * Only the most recent message's string is kept. It is logged solely as the hex form of its
     * hashCode.
     */
    private var pendingPwdId = ""

    // 应用是否处于前台
    private var windowVisible = true
    // 首页 tab 显示且应用处于前台
    private val isPageVisible get() = tabShown && windowVisible
    /**
     * Set by a tab view's click handler so that the selection listener reports "click" instead of
     * "slide". The listener clears it again once selection handling ends.
     */
    private var isClickTab = false
    /**
     * True from selectTab until the next main-thread post. While it is set, the listener skips the
     * ViewModel's user-selection calls and skips badge acknowledgement, so code-driven selection
     * cannot count as a user visit.
     */
    private var isApplyingProgrammaticTab = false

    /**
     * Runs 200 ms after the last batched message. It logs how many messages were merged, clears
     * the batch and asks for a silent reload.
     */
    private val dispatchRmbTask = Runnable {
        val encodedPwdId = Integer.toHexString(pendingPwdId.hashCode())
        Logger2.debug(
            LogLevel2.DEFAULT,
            logTag,
            "RMB dispatch count=$pendingCount pwdIdHash=$encodedPwdId homeVisible=$isPageVisible"
        )
        // The batch is cleared before the load is requested, so messages that arrive during the
        // load start a new batch.
        pendingCount = 0
        pendingPwdId = ""
        viewModel.loadShareCard(
            showLoading = false,
            reason = ShareCardLoadReason.RMB,
        )
    }

    private lateinit var viewModel: ShareCardViewModel
    /**
     * Rebuilt on every tab list change. The old mediator is detached first so that only one
     * mediator links the TabLayout and ViewPager2 at a time.
     */
    private var tabMediator: TabLayoutMediator? = null

    /**
     * Handles a selection from a tap, a swipe or selectTab. It updates ViewModel state only for
     * user selections, then resizes the shell, recolours the tab and sends the switch stat in all
     * cases.
     */
    private val tabSelectedListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab?) {
            Logger2.verbose(
                LogLevel2.DEFAULT,
                logTag,
                "onTabSelected，isClickTab=$isClickTab isApplyingProgrammaticTab=$isApplyingProgrammaticTab viewPager.currentItem=${viewPager.currentItem} tab.position=${tab?.position}"
            )
            tab?.let {
                // This return leaves onTabSelected itself, not just the let block, so isClickTab
                // is not reset for a negative position.
                if (tab.position < 0) return
                val tabType = adapter.getTabType(tab.position)
                // A programmatic selection already called setCurrentTab inside selectTab, so
                // forwarding it here would record a code-driven switch as a user choice.
                if (!isApplyingProgrammaticTab) {
                    viewModel.onUserSelectTab(tabType)
                    viewModel.switchTab(tab.position)
                }
                if (viewModel.showCardLiveData.value == true) {
                    Logger2.info(
                        LogLevel2.DEFAULT,
                        logTag,
                        "onTabSelected，切换卡片，tab 选中位置 = ${tab.position}"
                    )

                    // The height follows the newly selected tab only while the card is expanded. A
                    // collapsed card keeps its fixed collapsed height.
                    val height = getTabOffset(tab.position) + expandedHeightDp
                    applyShellHeight(height)
                }


                // 选中状态切换完成后立即更新文字颜色
                updateTabBadgeState(tab, true)

                // 埋点
                val tab1Status = if (tab.position == 0) "tab1" else "tab2"
                // isClickTab is only true when a custom tab view's click handler ran just before
                // this callback, so swipes and programmatic selections are reported as "slide".
                val switchType = if (isClickTab) "click" else "slide"
                val tab2Bluedot = if (viewModel.shouldShowBadge()) "1" else "0"
                val extra = HashMap<String, String>()
                extra["to_tab"] = tab1Status
                extra["switch_type"] = switchType
                extra["tab2_bluedot"] = tab2Bluedot
                Logger2.debug(LogLevel2.DEFAULT, "ShareSaveStatHelper", "statShareSaveCardTabSwitch extra = $extra")
                CloudDriveStats.statClick(
                    "page_clouddrive_home", "homepage", "share", "tabs", "share_tabs_switch", null, extra
                )

                // Opening the update-list tab by hand while the card is expanded counts as seeing
                // the badge. The current time is stored as the visit time, and the unread count is
                // cleared.
                if (viewModel.showCardLiveData.value == true && tabType == TabType.SHARE_UPDATE_LIST) {
                    if (isApplyingProgrammaticTab) {
                        Logger2.debug(
                            LogLevel2.DEFAULT,
                            logTag,
                            "badge acknowledge skipped source=programmatic"
                        )
                    } else {
                        val visitTime = System.currentTimeMillis()
                        Logger2.debug(
                            LogLevel2.DEFAULT,
                            logTag,
                            "badge acknowledge source=user visitTime=$visitTime"
                        )
                        viewModel.markBadgeSeen(visitTime)
                        viewModel.clearUnreadCount()
                    }
                }
            }

            // Reset after every handled selection so that a later swipe is not reported as a
            // click.
            isClickTab = false
        }

        // Clearing the selected style here lets the update tab show its badge again once the user
        // leaves it, provided shouldShowBadge still holds.
        override fun onTabUnselected(tab: TabLayout.Tab?) {
            // 未选中状态，恢复默认文字颜色和角标
            updateTabBadgeState(tab, false)
        }

        override fun onTabReselected(tab: TabLayout.Tab?) {}
    }

    override fun initRootView(): View = this

    /**
     * 注册 ViewModel 数据监听，并首次加载卡片数据
     */
    private fun registerViewModelStores() {
        // Each new tab list first removes the selection listener so that rebuilding tabs through
        // the mediator fires no user-selection side effects. The listener is added back only after
        // the new mediator is attached. An empty list hides the card and sets the shell height to
        // 0.
        viewModel.tabsLiveData.observe(context as LifecycleOwner) { tabs ->
            tabLayout.removeOnTabSelectedListener(tabSelectedListener)

            if (tabs.isEmpty()) {
                visibility = View.GONE
                applyShellHeight(0f)
            } else {
                visibility = View.VISIBLE
                adapter.setTabs(tabs)
                tabs.forEachIndexed { index, tabItem ->
                    Logger2.debug(
                        LogLevel2.DEFAULT,
                        logTag,
                        "updateTabs，index = $index, name = ${tabItem.name}, type = ${tabItem.type}"
                    )
                }

                // A freshly built TabLayout has no selected tab (-1), so the ViewModel's current
                // tab is selected so that configureTab colours the right tab.
                if (tabLayout.selectedTabPosition == -1) {
                    Logger2.debug(
                        LogLevel2.DEFAULT,
                        logTag,
                        "updateTabs，tabLayout 未选中任何 tab，tabLayout.selectTab()，tabLayout 的 tab 数量 = ${tabLayout.tabCount}，viewModel.currentTab = ${viewModel.currentTab}"
                    )
                    tabLayout.selectTab(tabLayout.getTabAt(viewModel.currentTab), true)
                }

                // This position is captured once and passed to configureTab, so each custom view
                // is styled against the selection at rebuild time.
                val selectedPosition =
                    if (tabLayout.selectedTabPosition != -1) tabLayout.selectedTabPosition else viewModel.currentTab
                Logger2.debug(
                    LogLevel2.DEFAULT,
                    logTag,
                    "updateTabs，selectedPosition = $selectedPosition，tabLayout.selectedTabPosition = ${tabLayout.selectedTabPosition}"
                )

                // attach() repopulates the tabs from the adapter and calls configureTab for each
                // position.
                tabMediator?.detach()
                tabMediator = TabLayoutMediator(tabLayout, viewPager) { tab, position ->
                    configureTab(tabs, selectedPosition, tab, position)
                }

                tabMediator?.attach()
                tabLayout.addOnTabSelectedListener(tabSelectedListener)

                this.setBottomMargin(12f)
            }

            if (tabs.isNotEmpty()) {
                // coerceIn keeps a stale index inside the new list; for example, currentTab 2 with
                // two tabs selects index 1. selectTab marks this as a programmatic selection.
                selectTab(viewModel.currentTab.coerceIn(0, tabs.lastIndex))
                // The offsets are refreshed before any height is computed, so that the expanded
                // height uses the new values.
                viewModel.tabHeights.forEach { tabOffsets[it.key] = it.value }
                if (viewModel.showCardLiveData.value == true) {
                    Logger2.debug(
                        LogLevel2.DEFAULT,
                        logTag,
                        "tabs 变更，当前卡片处于展示状态，调整卡片高度，viewpager 当前位置 = ${viewPager.currentItem}"
                    )
                    val height = getTabOffset(viewPager.currentItem) + expandedHeightDp
                    applyShellHeight(height)
                    this.setBottomMargin(12f)
                }
                updateVisibility(viewModel.showCardLiveData.value == true, false)
            }

            // The version is read now, before the post, so the deferred report describes the data
            // of this change even if the version moves on before the post runs.
            val dataVersion = viewModel.dataVersion
            this@MainHomeShareCard.post {
                syncTabState(dataVersion)
            }
        }
        // Applies a tab index pushed by the ViewModel, then clears it only if it still equals the
        // applied target. A null value is ignored.
        viewModel.tabIndexLiveData.observe(context as LifecycleOwner) { targetTab ->
            val target = targetTab ?: return@observe
            Logger2.debug(
                LogLevel2.DEFAULT,
                logTag,
                "apply KMP tab target=$target homeVisible=$isPageVisible"
            )
            selectTab(target)
            viewModel.clearTabIndexIfMatches(target)
            val dataVersion = viewModel.dataVersion
            this@MainHomeShareCard.post { syncTabState(dataVersion) }
        }

        // Ignored until tabs exist, because visibility and height are only meaningful with tabs.
        // Here the change is animated, whereas the tab observer applies it without animation.
        viewModel.showCardLiveData.observe(context as LifecycleOwner) { showCard ->
            if (viewModel.tabsLiveData.value.isNullOrEmpty()) {
                // 没有 tab 数据时不处理
                return@observe
            }
            // The "status" value is "0" for shown and "1" for hidden; "tab_status" comes from
            // getTabStatus using the current update count.
            updateVisibility(showCard, true)
            // status：0 展开，1 收起
            val hide = if (showCard) "0" else "1"
            val tabStatus = getTabStatus(viewModel.updateCountLiveData.value ?: 0)
            val extra = HashMap<String, String>()
            extra["status"] = hide
            extra["tab_status"] = tabStatus
            Logger2.debug(LogLevel2.DEFAULT, "ShareSaveStatHelper", "statShareSaveCardHideBtnClick extra = $extra")
            CloudDriveStats.statClick("page_clouddrive_home", "homepage", "share", "hide", "share_hide", null, extra)

            if (showCard) {
                val dataVersion = viewModel.dataVersion
                this@MainHomeShareCard.post {
                    syncTabState(dataVersion)
                }
            }
        }

        // The hidden header's count is refreshed only while the card is explicitly collapsed. A
        // null show state does not match false, so nothing happens then.
        viewModel.updateCountLiveData.observe(context as LifecycleOwner) { count ->
            if (viewModel.showCardLiveData.value == false) {
                Logger2.debug(
                    LogLevel2.DEFAULT,
                    logTag,
                    "hasNewUpdate 回调，处理隐藏状态的更新数量，count = $count"
                )
                updateHideCount(count)
            }
        }

        // Exposure is reported only when the needStatExposure flag is armed, so summary updates
        // that no show event requested send no stat.
        viewModel.summaryLiveData.observe(context as LifecycleOwner) { exposureData ->
            Logger2.verbose(
                LogLevel2.DEFAULT,
                logTag,
                "埋点数据回调, needStatExposure = $needStatExposure, exposureData = $exposureData"
            )
            if (needStatExposure) {
                needStatExposure = false
                statExposure(exposureData)
            }
        }

        // cd 开关关闭时不加载卡片
        val switchConfig = CDParamsService.getInstance()
            .getInt("cloud_home_share_card_switch", 1)
        // The remote integer switch defaults to 1, and only the exact value 1 requests the initial
        // load. Any other value leaves the card without a load request from here.
        val enable = switchConfig == 1
        if (enable) {
            viewModel.loadShareCard(reason = ShareCardLoadReason.INITIAL)
        } else {
            Logger2.info(
                LogLevel2.DEFAULT,
                "MainHomeShareCardViewModel",
                "分享转存卡片 cd 关闭，隐藏"
            )
        }
    }

    override fun onIndexChanged(
        index: Int,
        prevIndex: Int
    ) {
    }

    /**
     * Reports display with the flags as they were, then marks the home tab as hidden. If the
     * ViewModel's detail badge is not active, it re-evaluates the tab with reason "tab_hide" and
     * resets the badge. An active badge is kept, and its state is passed to onHomeHidden.
     */
    override fun onCardAttached() {
        val dataVersion = viewModel.dataVersion
        syncTabState(dataVersion)
        tabShown = false
        tabHidden = true

        val isDetailBadgeActive = viewModel.isDetailBadgeActive()
        if (!isDetailBadgeActive) {
            viewModel.reevaluateTab("tab_hide")
        }
        viewModel.onHomeHidden(isDetailBadgeActive)

        if (isDetailBadgeActive) {
            Logger2.debug(LogLevel2.DEFAULT, "UpdateDetail", "onTabHide，标志位在时间窗口内设置，保留标志位")
        } else {
            viewModel.resetDetailBadge()
            Logger2.info(LogLevel2.DEFAULT, "UpdateDetail", "onTabHide，标志位不在时间窗口内，已清除标志位")
        }
    }

    /**
     * Reports display first, then marks the window as not visible. The tab is re-evaluated with
     * reason "app_background" unless the detail badge is active, and onHomeHidden always receives
     * false here.
     */
    override fun onCardRefresh() {
        val dataVersion = viewModel.dataVersion
        syncTabState(dataVersion)
        windowVisible = false

        if (!viewModel.isDetailBadgeActive()) {
            viewModel.reevaluateTab("app_background")
        }
        viewModel.onHomeHidden(false)
    }

    /**
     * Marks the home tab as shown, then branches on how the user came back. REFRESH_DATA reloads,
     * KEEP_DATA reuses the current summary, and NONE reloads only if the tab had been hidden.
     */
    override fun onCardPause() {
        tabShown = true
        when (viewModel.updateDetailReturnAction) {
            UpdateDetailReturnAction.REFRESH_DATA -> {
                Logger2.debug(
                    LogLevel2.DEFAULT,
                    "UpdateDetail",
                    "onTabShow，从更新详情返回，刷新数据并应用 KMP Tab 判断"
                )
                tabHidden = false
                // The load arguments are positional: no loading state, the return-from-detail
                // reason and true. The exposure stat waits for the summary that this load
                // produces.
                viewModel.loadShareCard(false, ShareCardLoadReason.UPDATE_DETAIL_RETURN, true)
                needStatExposure = true
            }
            UpdateDetailReturnAction.KEEP_DATA -> {
                Logger2.debug(
                    LogLevel2.DEFAULT,
                    "UpdateDetail",
                    "onTabShow，从更新文件预览返回，保持当前数据"
                )
                tabHidden = false
                // No load starts here, so exposure is reported from the current summary when present.
                val exposureData = viewModel.summaryLiveData.value
                // When there is no summary yet, the flag is armed so that the first summary to
                // arrive reports exposure instead.
                if (exposureData == null) {
                    needStatExposure = true
                } else {
                    needStatExposure = false
                    statExposure(exposureData)
                }
            }
            UpdateDetailReturnAction.NONE -> {
                Logger2.debug(
                    LogLevel2.DEFAULT,
                    "UpdateDetail",
                    "onTabShow，非从有更新二级页返回，照常加载数据"
                )
                // Only a prior hide makes a reload necessary. Otherwise the data is unchanged, and
                // only the display state is reported after a post.
                if (tabHidden) {
                    tabHidden = false
                    viewModel.loadShareCard(
                        showLoading = false,
                        reason = ShareCardLoadReason.HOME_SHOW
                    )
                } else {
                    val dataVersion = viewModel.dataVersion
                    this@MainHomeShareCard.post { syncTabState(dataVersion) }
                }
                // Set after either path, so the next summary emission reports exposure once.
                needStatExposure = true
            }
        }
    }

    override fun onCardResume() {
        Logger2.debug(LogLevel2.DEFAULT, logTag, "onInitCardData")
    }


    override fun refresh() {
        // A reload happens only when the window comes back while the home tab is shown. For
        // example, windowVisible false and tabShown true gives a load, while a window that was
        // already visible just reports display.
        val becameVisible = !windowVisible && tabShown
        windowVisible = true
        if (becameVisible) {
            viewModel.loadShareCard(
                showLoading = false,
                reason = ShareCardLoadReason.HOME_SHOW
            )
        } else {
            val dataVersion = viewModel.dataVersion
            this@MainHomeShareCard.post { syncTabState(dataVersion) }
        }
    }

    /**
     * Returns -1 when there are no tabs and the collapsed height when the card is hidden. When the
     * card is expanded, it adds 58 to the tabHeights value at index currentTab in iteration order;
     * for example, values [120, 200] with currentTab 1 give 258. If no index matches, it stays -1.
     */
    override fun getScrollRatio(): Float {
        val tabs = viewModel.tabsLiveData.value
        if (!tabs.isNullOrEmpty()) {
            return if (viewModel.showCardLiveData.value == true) {
                val selectedTabPosition = viewModel.currentTab
                var ratio = -1f
                viewModel.tabHeights.values.forEachIndexed { index, height ->
                    if (index == selectedTabPosition) {
                        val offset = height;
                        ratio = offset + expandedHeightDp
                        return@forEachIndexed
                    }
                }
                ratio
            } else {
                collapsedHeightDp
            }
        } else {
            return -1f
        }
    }

    override fun getContainerPosition(): ContainerPosition = ContainerPosition.CONTAINER_BODY

    /**
     * The height argument is not used; every call only refreshes the adapters.
     */
    override fun setContainerHeight(height: Int) {
        refreshAdapters()
    }

    /**
     * Inflates the layout into this view, binds and styles the child views, and wires the buttons.
     * The card starts hidden with a zero shell height until the tab observer shows it. Only then
     * is the ViewModel fetched and observed, so all observers see bound views.
     */
    override fun resetCardState() {
        Logger2.debug(LogLevel2.DEFAULT, logTag, "onInitCardView")
        val view = LayoutInflater.from(context)
            .inflate(R.layout.view_main_home_share_card, this, true)
        containerView = view.findViewById(R.id.rootContainerView)
        tabLayout = view.findViewById(R.id.tab_layout)
        viewPager = view.findViewById(R.id.view_pager)
        hideTitleHeader = view.findViewById(R.id.hide_container)
        hideTitleTv = view.findViewById(R.id.hide_title_tv)
        hideTitleTv.setTextColor(ResourceUtil.getColor("Text_Black"))
        // A weight of 600 is available from Typeface.create on API 28 and later; older versions
        // use the default bold face.
        hideTitleTv.typeface =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) Typeface.create(
                Typeface.DEFAULT,
                600,
                false
            ) else Typeface.DEFAULT_BOLD
        hideTv = view.findViewById(R.id.hide_tv)
        hideTv.setTextColor(ResourceUtil.getColor("Text_Grey2"))
        hideUpdateLl = view.findViewById(R.id.hide_update_ll)
        hideUpdateTv = view.findViewById(R.id.hide_update_tv)
        toggleButton = view.findViewById(R.id.btn_toggle_visibility)
        toggleButton.setImageResource(if (ResourceUtil.isNightMode()) R.drawable.ic_cd_recent_card_show_night else R.drawable.ic_cd_recent_card_show)
        val pressRadius = DimenUtils.dpToPx(4f)
        // Expands the tappable area by 4 dp on every side without changing the icon's drawn size.
        ViewHelper.expandTouchArea(toggleButton, pressRadius, pressRadius, pressRadius, pressRadius)

        moreButton = view.findViewById(R.id.btn_more)
        moreButton.setImageDrawable(ResourceUtil.getDrawable("cd_mp_card_right_arrow.png"))
        val morePressRadius = DimenUtils.dpToPx(4f)
        ViewHelper.expandTouchArea(moreButton, morePressRadius, morePressRadius, morePressRadius, morePressRadius)

        viewPager.offscreenPageLimit = 1
        // With saving off, ViewPager2 does not restore its own page state, so the current page
        // comes only from the ViewModel through selectTab.
        viewPager.isSaveEnabled = false
        adapter = TabPagerAdapter(context as FragmentActivity)
        viewPager.adapter = adapter

        toggleButton.setOnClickListener {
            viewModel.toggleShareCard()
        }

        moreButton.setOnClickListener {
            // The Flutter page receives 1 for the share-file tab and 2 for any other tab type,
            // based on the page shown when the button is tapped.
            val fragmentIndex = if (adapter.getTabType(viewPager.currentItem) == TabType.SHARE_FILE_LIST) 1 else 2
            CloudDriveRouter.openFlutterPage(
                "/clouddrive/share_save_list_page",
                mapOf("selectedIndex" to fragmentIndex)
            )
            // Unlike the show/hide stat, this one reads the update number from the summary, using
            // 0 when there is no summary.
            val tabStatus = getTabStatus(viewModel.summaryLiveData.value?.updateNum ?: 0)
            val extra = HashMap<String, String>()
            extra["tab_status"] = tabStatus
            Logger2.debug(LogLevel2.DEFAULT, "ShareSaveStatHelper", "statShareSaveCardMoreBtnClick extra = $extra")
            CloudDriveStats.statClick("page_clouddrive_home", "homepage", "share", "more", "share_more", null, extra)
        }

        visibility = View.GONE
        applyShellHeight(0f)
        // Applies the theme-dependent colours and drawables to the views that were just bound. It
        // must run after the findViewById calls above.
        onFinished()

        (context as? ViewModelStoreOwner)?.let { owner ->
            viewModel = ViewModelProvider(owner).get(ShareCardViewModel::class.java)
            registerViewModelStores()
        }
    }

    override fun isCardExpanded(): Boolean = true

    override fun onCardCollapse() {}

    /**
     * Cancels any batched reload that has not run yet. The pending state is only logged here, not
     * cleared.
     */
    override fun onCardExpand() {
        if (pendingCount > 0) {
            val encodedPwdId = Integer.toHexString(pendingPwdId.hashCode())
            Logger2.debug(
                LogLevel2.DEFAULT,
                logTag,
                "RMB canceled reason=card_destroy pendingCount=$pendingCount pwdIdHash=$encodedPwdId"
            )
        }
        this@MainHomeShareCard.removeCallbacks(dispatchRmbTask)
    }

    override fun onCardClick() {}

    override fun hideCard() {}

    /**
     * Reapplies every theme-dependent colour and drawable. Tab titles are coloured by their
     * current selection, and each created fragment is told to redraw. Fragment types other than
     * the two listed are left alone.
     */
    override fun onFinished() {
        containerView.background = ResourceUtil.getRoundRectStrokeDrawable(
            ResourceUtil.convertDipToPixels(12), ResourceUtil.getColor("OnPage_Bg_White1"),
            ResourceUtil.getColorWithAlpha("Line", 0.5f), DimenUtils.dpToPx(1)
        )

        hideTitleTv.setTextColor(ResourceUtil.getColor("Text_Black"))
        hideTv.setTextColor(ResourceUtil.getColor("Text_Grey2"))
        moreButton.setImageDrawable(ResourceUtil.getDrawable("cd_mp_card_right_arrow.png"))
        toggleButton.setImageResource(if (ResourceUtil.isNightMode()) R.drawable.ic_cd_recent_card_show_night else R.drawable.ic_cd_recent_card_show)

        for (i in 0 until tabLayout.tabCount) {
            val tab = tabLayout.getTabAt(i)
            val customView = tab?.customView
            if (tab != null && customView != null) {
                val tv = customView.findViewById<TextView>(R.id.tab_title)
                tv.setTextColor(if (tab.isSelected) ResourceUtil.getColor("Text_Black") else ResourceUtil.getColor("Text_Grey2"))
            }
        }
        for (i in 0 until adapter.itemCount) {
            val fragment = adapter.getFragmentAt(i)
            when (fragment) {
                is ShareSaveFragment -> fragment.refreshVisibleHolders()
                is ShareUpdateFragment -> fragment.refresh()
            }
        }
    }

    /**
     * Event maps are forwarded to the ViewModel as they are. Update messages are batched: each one
     * bumps the count, replaces the stored string and restarts the 200 ms delay.
     */
    override fun onMessage(
        what: Int,
        msg: Message
    ) {
        super.onMessage(what, msg)
        if (what == CardMessages.SHARE_CARD_EVENT) {
            val data = msg.obj as Map<String, Any>
            viewModel.sendEvent(data)
        } else if (what == CardMessages.SHARE_CARD_RMB_UPDATE) {
            // 聚合短时间内的多次 RMB 通知，延迟 200ms 统一分发
            val homeVisible = isPageVisible
            val count = ++pendingCount
            // A message whose obj is not a String stores an empty string.
            pendingPwdId = msg.obj as? String ?: ""
            val onTabHide = this.tabHidden
            val encodedPwdId = Integer.toHexString(pendingPwdId.hashCode())
            Logger2.debug(
                LogLevel2.DEFAULT,
                logTag,
                "RMB queued homeVisible=$homeVisible onTabHide=$onTabHide pendingCount=$count pwdIdHash=$encodedPwdId currentTab=${viewPager.currentItem}"
            )

            // Removing before reposting restarts the timer, so messages at 0, 100 and 250 ms give
            // one dispatch at 450 ms with a count of 3.
            this@MainHomeShareCard.removeCallbacks(dispatchRmbTask)
            this@MainHomeShareCard.postDelayed(dispatchRmbTask, 200L)
        }
    }

    override fun onVisibilityChanged2(isVisible: Boolean) {}

    override fun getVisibleThreshold(): Float = 0.5f

    override fun getLowVisibleThreshold(): Float = 0.1f

    /**
     * Selects a tab from code. An index outside either the adapter's item count or the TabLayout's
     * tab count is ignored.
     */
    private fun selectTab(index: Int) {
        if (index !in 0 until adapter.itemCount || index !in 0 until tabLayout.tabCount) {
            Logger2.info(
                LogLevel2.DEFAULT,
                logTag,
                "apply tab skipped invalid index=$index itemCount=${adapter.itemCount} tabCount=${tabLayout.tabCount}"
            )
            return
        }

        // The flag is cleared only in a post, after the synchronous selection callbacks that
        // setCurrentItem and selectTab trigger have finished.
        isApplyingProgrammaticTab = true
        viewModel.setCurrentTab(index)
        viewPager.setCurrentItem(index, false)
        tabLayout.selectTab(tabLayout.getTabAt(index), true)
        this@MainHomeShareCard.post {
            isApplyingProgrammaticTab = false
        }
    }

    /**
     * A selected tab gets black text and no badge. An unselected tab gets grey text, and its badge
     * shows only for the update-list type when shouldShowBadge is true. Positions outside the
     * adapter are never treated as the update tab.
     */
    private fun updateTabBadgeState(tab: TabLayout.Tab?, selected: Boolean) {
        val customView = tab?.customView ?: return
        val tv = customView.findViewById<TextView>(R.id.tab_title)
        val badge = customView.findViewById<View>(R.id.tab_badge)
        val itemCount = adapter.itemCount
        val isUpdateTab =
            tab.position >= 0 && tab.position < itemCount && adapter.getTabType(tab.position) == TabType.SHARE_UPDATE_LIST
        val showBadge = !selected && isUpdateTab && viewModel.shouldShowBadge()
        if (selected) {
            tv.setTextColor(ResourceUtil.getColor("Text_Black"))
            badge.visibility = View.GONE
        } else {
            tv.setTextColor(ResourceUtil.getColor("Text_Grey2"))
            badge.visibility = if (showBadge) View.VISIBLE else View.GONE
        }
        if (isUpdateTab) {
            Logger2.debug(
                LogLevel2.DEFAULT,
                logTag,
                "badge render source=selection selected=$selected visible=$showBadge tabPosition=${tab.position}"
            )
        }
    }

    /**
     * Called by the mediator for each position to replace the default tab content with a custom
     * title-and-badge view. Positions beyond the given tab list are left unchanged.
     */
    private fun configureTab(
        tabs: List<TabItem>,
        selectedPosition: Int,
        tab: TabLayout.Tab,
        position: Int
    ) {
        if (position in 0 until tabs.size) {
            tab.view.removeAllViews()
            val isSelected = position == selectedPosition
            val isUpdateTab = adapter.getTabType(position) == TabType.SHARE_UPDATE_LIST
            val showBadge = if (isUpdateTab) viewModel.shouldShowBadge() else false
            val showTabName = tabs[position].name
            val customView =
                LayoutInflater.from(context).inflate(R.layout.custom_tab_with_badge, null)
            val tv = customView.findViewById<FontWeightTextView>(R.id.tab_title)
            val badge = customView.findViewById<View>(R.id.tab_badge)

            tv.text = showTabName
            tv.setTextColor(
                if (isSelected) {
                    ResourceUtil.getColor("Text_Black")
                } else {
                    ResourceUtil.getColor("Text_Grey2")
                }
            )
            // The badge is hidden on the selected tab even when shouldShowBadge is true, as in
            // updateTabBadgeState.
            badge.visibility = if (showBadge && !isSelected) View.VISIBLE else View.GONE

            // 设置 customView 的布局参数，确保它能适应 TabLayout 的布局
            val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            customView.layoutParams = layoutParams

            tab.customView = customView
            if (isUpdateTab) {
                Logger2.debug(
                    LogLevel2.DEFAULT,
                    logTag,
                    "badge render source=tabs selected=$isSelected visible=${showBadge && !isSelected} tabPosition=$position"
                )
            }

            tab.view.gravity = Gravity.START or Gravity.CENTER_VERTICAL
            tab.view.background = null

            // This replaces the tab view's default click handling, so isClickTab must be set
            // before select() triggers the selection listener.
            tab.view.setOnClickListener {
                isClickTab = true
                tab.select()
            }
        }
    }

    /**
     * Maps a position to its tab type and returns the stored offset, or 0 when that type has none.
     */
    private fun getTabOffset(position: Int): Int {
        val key = adapter.getTabType(position)
        return tabOffsets[key] ?: 0
    }

    /** Reports the card's exposure with the summary's tab figures. */
    private fun statExposure(exposureData: ShareSaveCardExposureData) {
        val tabStatus = getTabStatus(exposureData.updateNum)
        val tab2Bluedot = if (viewModel.shouldShowBadge()) "1" else "0"
        val tab1Count = exposureData.tab1Count
        val tab2UpdateTime = exposureData.tab2UpdateTime
        val tab2Viewed = exposureData.tab2Viewed
        val updateNum = exposureData.updateNum.toString()
        val extra = HashMap<String, String>()
        extra["tab_status"] = tabStatus
        extra["tab2_bluedot"] = tab2Bluedot
        extra["tab1_count"] = tab1Count
        extra["tab2_update_time"] = tab2UpdateTime
        extra["tab2_viewed"] = tab2Viewed
        extra["update_num"] = updateNum
        // "tab0_count" is always reported as "0"; the other tab figures come straight from the
        // summary.
        extra["tab0_count"] = "0"
        Logger2.debug(LogLevel2.DEFAULT, "ShareSaveStatHelper", "statShareSaveCardExposure extra = $extra")
        CloudDriveStats.statExposure(
            "page_clouddrive_home", "homepage", "share", "display", "share_display", null, extra
        )
    }

    /**
     * When expanded, the status is "4" if two tabs exist and the second is selected, "2" if two
     * exist and the first is selected, and "3" for any other tab count. When hidden, it is "1"
     * only if the last badge visit is older than the newest file update and the count is above 0,
     * otherwise "0".
     */
    private fun getTabStatus(updateNum: Int): String {
        return if (viewModel.showCardLiveData.value == true) {
            if (tabLayout.tabCount == 2) {
                if (tabLayout.selectedTabPosition == 1) "4" else "2"
            } else "3"
        } else {
            val hasUpdate = viewModel.lastBadgeVisitTime < viewModel.maxFileUpdateTime && updateNum > 0
            if (hasUpdate) "1" else "0"
        }
    }

    /**
     * Sends the ViewModel the given data version, page and container visibility, and the current
     * page's tab type. The tab type is null when the current item lies outside the adapter, for
     * example while no tabs are loaded.
     */
    private fun syncTabState(dataVersion: Long) {
        val itemCount = adapter.itemCount
        val tabType = if (viewPager.currentItem >= 0 && viewPager.currentItem < itemCount) {
            adapter.getTabType(viewPager.currentItem)
        } else {
            null
        }
        viewModel.reportDisplay(
            dataVersion = dataVersion,
            isPageVisible = isPageVisible,
            isContainerVisible = viewModel.showCardLiveData.value == true,
            currentTabType = tabType
        )
    }

    /**
     * Animated expansion and collapse start from the current shell height and use different
     * animation helpers. Non-animated changes set the height directly, and both cases keep a 12
     * bottom margin.
     */
    private fun handleExpend(expend: Boolean, animator: Boolean = false) {
        if (expend) {
            Logger2.info(
                LogLevel2.DEFAULT,
                logTag,
                "handleExpend 展开卡片，tabLayout.selectedTabPosition = ${tabLayout.selectedTabPosition}"
            )

            val startShellHeight = getShellHeightDp()
            // The offset comes from the TabLayout's selected position, not from
            // viewPager.currentItem.
            val height = getTabOffset(tabLayout.selectedTabPosition) + expandedHeightDp
            if (animator) {
                animateShellHeightSlow(startShellHeight, height)
            } else {
                applyShellHeight(height)
            }
            this.setBottomMargin(12f)
        } else {
            val startShellHeight = getShellHeightDp()
            val height = collapsedHeightDp
            if (animator) {
                animateShellHeight(startShellHeight, height)
            } else {
                applyShellHeight(height)
            }
            this.setBottomMargin(12f)
        }
    }

    /**
     * Toggles between the tab body and the hidden header and resizes the shell. The toggle icon is
     * also switched to match the state and the night mode.
     */
    private fun updateVisibility(isShow: Boolean, animator: Boolean = false) {
        if (isShow) {
            hideTitleHeader.visibility = View.GONE
            tabLayout.visibility = View.VISIBLE
            viewPager.visibility = View.VISIBLE
            handleExpend(true, animator)

            val hasFragment = adapter.hasFragments()
            val currentItem = viewPager.currentItem
            Logger2.info(
                LogLevel2.DEFAULT,
                logTag,
                "updateVisibility，viewpager.hasBuildFragment = $hasFragment, viewPager.currentItem = $currentItem，tabLayout.selectedTabPosition = ${tabLayout.selectedTabPosition}"
            )
            // When the card is shown with animation before any fragment exists, the selection is
            // applied again after a post so that the pager lands on the ViewModel's tab.
            if (animator && !hasFragment) {
                viewPager.post {
                    restoreCurrentTab()
                }
            }
        } else {
            hideTitleHeader.visibility = View.VISIBLE
            tabLayout.visibility = View.GONE
            viewPager.visibility = View.GONE
            handleExpend(false, animator)
            // Refreshed on every hide, so the header count matches the latest value even when no
            // count change was observed while expanded.
            updateHideCount(viewModel.updateCountLiveData.value ?: 0)
        }

        // 在所有情况中更新卡片展开/收起按钮图标
        val toggleImage = if (isShow) {
            if (ResourceUtil.isNightMode()) R.drawable.ic_cd_recent_card_show_night else R.drawable.ic_cd_recent_card_show
        } else {
            if (ResourceUtil.isNightMode()) R.drawable.ic_cd_recent_card_hide_night else R.drawable.ic_cd_recent_card_hide
        }
        toggleButton.setImageResource(toggleImage)
    }

    private fun updateHideCount(count: Int) {
        // The count shows only if the last badge visit is older than the newest file update and
        // the count is positive. For example, visit 1000, update 2000 and count 3 shows "3", while
        // count 0 shows the plain hide text.
        val hasUpdate = viewModel.lastBadgeVisitTime < viewModel.maxFileUpdateTime && count > 0
        if (hasUpdate) {
            hideUpdateTv.text = count.toString()
            hideUpdateLl.visibility = View.VISIBLE
            hideTv.visibility = View.GONE
        } else {
            hideUpdateLl.visibility = View.GONE
            hideTv.visibility = View.VISIBLE
        }
    }

    /**
     * Reapplies the ViewModel's current tab through selectTab, so an index that is still out of
     * range is ignored.
     */
    private fun restoreCurrentTab() {
        Logger2.info(
            LogLevel2.DEFAULT,
            logTag,
            "展示卡片时，由于一开始是隐藏状态，没有触发创建 fragment，等待创建后切换到正确的 tab = ${viewModel.currentTab}"
        )
        selectTab(viewModel.currentTab)
    }
}
