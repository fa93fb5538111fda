/*
 * Hosts the community multi-tab feed: a tab bar whose tabs come from the channel-keyed tag lists
 * in info, each tab wrapped in a LazyRenderTabPage around a followed, discovery or function feeds
 * page. Setting info, directly or through the load in setCanRender, picks currentChannel, rebuilds
 * the tabs and the tab bar's avatar and expand-icon menus, and reports exposure. The expand view's
 * confirm listener switches the channel, saves it to the server and rebuilds the tabs again.
 * Refresh, reload and visibility calls are forwarded to the current tab's MultiTabFeedsView. Tab
 * requests made before the tabs exist are held in pendingSelectTab until info arrives.
 */
package com.norveza.platform.community.quark.home.multifunction

import android.content.Context
import android.content.res.Configuration
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Adapter
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import app.community.circle.CommunityTracker
import com.bririlin.browser.R
import com.norveza.platform.community.quark.home.CommunityDiscoveryFeedsPage
import com.norveza.platform.community.quark.home.CommunityFollowedFeedsPage
import com.norveza.platform.community.quark.home.CommunityTabPage2
import com.norveza.platform.community.quark.home.CommunityTabSelectedListener
import com.norveza.platform.community.quark.home.FollowUpdateController
import com.norveza.platform.community.quark.home.FollowUpdateListener
import com.norveza.platform.community.quark.home.HomeSwitch
import com.norveza.platform.community.quark.home.QkCircleTabPage
import com.norveza.platform.community.quark.home.data.CommunityFunctionInfo
import com.norveza.platform.community.quark.home.data.CommunityFunctionTabInfo
import com.norveza.platform.community.quark.widget.AvatarImageView
import com.norveza.platform.framework.api.AccountManagerApi
import com.norveza.platform.framework.util.DensityUtils
import com.norveza.platform.framework.util.DpUtils
import com.norveza.platform.framework.util.NetInterfaceUtil
import com.norveza.platform.skin.SkinHelper
import com.norveza.platform.widgets.lazy.LazyRenderTabPage
import com.norveza.platform.widgets.viewpager.PagerTabHost
import com.norveza.platform.widgets.viewpager.WrapContentHeightViewPager
import stateview.StateView
import template.TemplateDecorateView
import novel.tab.NovelTabInfo
import novel.tab.NovelTabView
import api.ApiRequest
import app.service.api.EventService
import locator.ServiceLocator
import circle.CircleHomePresenter

class CommunityMultiTabFeedsPage @JvmOverloads constructor(
    context2: Context,
    iTemplateStateView: StateView?,
    iTemplateDecorateView: TemplateDecorateView?
) : QkCircleTabPage(context2, iTemplateStateView, iTemplateDecorateView), CommunityTabPage2 {

    private var context2: Context = context2
    private var stateView: StateView? = iTemplateStateView
    private var decorateView: TemplateDecorateView? = iTemplateDecorateView
    /**
     * Handed to the base class through newTabAdapter; updateTabs keeps its tabInfos in step with
     * setTabInfoList, and the expand-icon check reads its size.
     */
    private val tabAdapter: CommunityFunctionTabAdapter = CommunityFunctionTabAdapter(context2)

    var info: CommunityFunctionInfo? = null
        set(value) {
            field = value
            // Only a non-empty tagInfo does anything; a null or empty info is stored, but the
            // tabs, expand view and tracking stay unchanged.
            value?.let { info ->
                if (!info.tagInfo.isNullOrEmpty()) {
                    // Channel "2" is the default whenever selectedTab is null or empty; e.g.
                    // selectedTab "3" takes its tabs from tagInfo["3"], while a key missing from
                    // tagInfo passes null to updateTabs.
                    currentChannel = "2"
                    if (!field!!.selectedTab.isNullOrEmpty()) {
                        currentChannel = field!!.selectedTab
                    }
                    updateTabs(field!!.tagInfo[currentChannel])
                    functionExpendView?.setFunctionInfo(field)
                    val channel = currentChannel
                    val userSelected = field?.isUserSelectYn ?: false
                    val eventService = ServiceLocator.getService(EventService::class.java)
                    if (eventService != null) {
                        val params = HashMap<String, String>()
                        // Channels 1, 2 and 3 map to M, F and A; any other channel sends no
                        // channel_name, unlike onTabSelected, which maps it to A.
                        if (TextUtils.equals(channel, "1")) {
                            params["channel_name"] = "M"
                        } else if (TextUtils.equals(channel, "2")) {
                            params["channel_name"] = "F"
                        } else if (TextUtils.equals(channel, "3")) {
                            params["channel_name"] = "A"
                        }
                        // A null isUserSelectYn counts as not selected, and is_reorder is always 0
                        // from this path.
                        params["is_select_channel"] = if (userSelected) "1" else "0"
                        params["is_reorder"] = "0"
                        eventService.trackExpose(
                            "page_community",
                            "page_community",
                            "page_community_category_area_expose",
                            params
                        )
                    }
                    // Reports a click at position 1 with the same tag-name literal that
                    // createTabPage matches for the discovery page, once for each non-empty info
                    // that is set.
                    CommunityTracker.reportCategoryClick("\u63a8\u8350", 1)
                }
            }
        }

    /**
     * Key into info.tagInfo for the tab list shown; changed by the info setter and by the confirm
     * listener, and passed to the discovery page in updateTabs.
     */
    var currentChannel: String = "2"
    /**
     * Read only in onTabHostCreated, so it must be set before the tab host is created to affect
     * horizontal swiping.
     */
    var tabScrollEnable: Boolean = true

    init {
        // Shows the tab bar even with a single tab, hides the indicator and aligns the tabs to the
        // start.
        setShouldShowTabWhenOne(true)
        setIndicatorVisibility(View.GONE)
        setPageTabBarGravity(Gravity.START or Gravity.CENTER_VERTICAL)
    }

    /**
     * Replaced each time createTabPage builds the discovery tab; channel, refresh flag, delivery
     * params, follow listener and scrollToPost reach only the latest instance and do nothing while
     * it is null.
     */
    private var discoveryFeedsPage: CommunityDiscoveryFeedsPage? = null
    @JvmField
    var functionExpendView: CommunityFunctionExpendView? = CommunityFunctionExpendView(context2)
    private var avatarView: AvatarImageView? = null

    /**
     * Sends the chosen channel code with an empty tags parameter; the response is ignored, so a
     * failed save leaves the local channel switch in place.
     */
    private fun saveUserTags(code: String) {
        ApiRequest(
            NetInterfaceUtil.getAddressByPath("/interact/user/feed/tag/save")
        ).apply {
            addParam("channel", code)
            addParam("tags", "")
            enqueue(EmptyHttpCallback())
        }
    }

    /**
     * Null when no page is selected or the hosted page is not an MultiTabFeedsView.
     * Assumes every page is a LazyRenderTabPage; any other page type throws ClassCastException
     * here.
     */
    private val currentPage: MultiTabFeedsView?
        get() {
            return if (currentPageIndex < 0) {
                null
            } else {
                val pageTab = getPageAt(currentPageIndex)
                if (((pageTab as LazyRenderTabPage)).hostTabPage is MultiTabFeedsView) {
                    val pageTab = getPageAt(currentPageIndex)
                    ((pageTab as LazyRenderTabPage).hostTabPage as MultiTabFeedsView)
                } else {
                    null
                }
            }
        }

    fun setCurrentPageUserVisible(visible: Boolean) {
        currentPage?.let { currentPage ->
            currentPage.setSelectedState(visible)
        }
    }

    override fun pauseCurrentPage() {
        currentPage?.let { currentPage ->
            currentPage.onPageShow()
        }
    }

    override fun resumeCurrentPage() {
        currentPage?.let { currentPage ->
            currentPage.onPageHide()
        }
    }

    /**
     * Called by the info setter and recursively by the confirm listener; each call clears the left
     * menu and adds a new avatar, so only one avatar is shown however often the tabs change.
     */
    fun updateTabs(tabInfoList: List<CommunityFunctionTabInfo>?) {
        tabAdapter.tabInfos = tabInfoList
        setTabInfoList(tabInfoList)
        discoveryFeedsPage?.setChannel(currentChannel)
        if (getPagerTabHost() != null) {
            val leftMenu = getPagerTabHost().pagerTabBarLeftMenu
            getPagerTabHost().setPagerTabBarLeftMenuVisibility(View.VISIBLE)
            leftMenu.removeAllViews()
            val leftMenuPadding = DpUtils.dpToPx(14f)
            leftMenu.setPadding(leftMenuPadding, DpUtils.dpToPx(4f), 0, 0)
            // A 24dp square avatar with a 2dp right margin, bound to the user id and session token
            // current at the time of this call.
            avatarView = AvatarImageView(context2)
            avatarView?.let { avatarImageView ->
                avatarImageView.layoutParams = ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                avatarImageView.layoutParams.width = DpUtils.dpToPx(24f)
                avatarImageView.layoutParams.height = DpUtils.dpToPx(24f)
                val layoutParams =
                    avatarImageView.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.rightMargin = DpUtils.dpToPx(2f)

                // The cast assumes the locator returns an AccountManagerApi; a null service throws
                // here.
                val accountManagerApi = ServiceLocator.getService(
                    AccountManagerApi::class.java
                ) as AccountManagerApi
                avatarImageView.bind(accountManagerApi.userId, accountManagerApi.sessionToken)
                avatarImageView.setOnClickListener(
                    MultiTabEntryClickListener(
                        accountManagerApi,
                        this
                    )
                )
                leftMenu.addView(avatarImageView)
            }
            // The expand icon appears only when the function-list switch is on and there are more
            // than two tabs, e.g. three tabs show it and two do not; its end margin matches the
            // left menu's 14dp padding.
            if (HomeSwitch.isEnableFunctionList()) {
                if ((tabAdapter.tabInfos?.size ?: 0) > 2) {
                    val rightMenu = getPagerTabHost().pagerTabBarRightMenu
                    getPagerTabHost().setPagerTabBarRightMenuVisibility(View.VISIBLE)
                    val functionExpendIcon = ImageView(context2)
                    val layoutParams1 =
                        LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                    layoutParams1.marginEnd = leftMenuPadding
                    functionExpendIcon.layoutParams = layoutParams1
                    functionExpendIcon.background = null
                    functionExpendIcon.setImageResource(R.drawable.community_function_expend_icon)
                    rightMenu.addView(functionExpendIcon)
                    rightMenu.setVerticalGravity(Gravity.CENTER_VERTICAL)
                    functionExpendIcon.setOnClickListener(
                        FunctionPopupClickListener(
                            this
                        )
                    )
                }
            }
            setShadowsColors(getShadowsColors())
            getPagerTabHost().setIndicatorClickSmoothScroll(false)
            getPagerTabHost().pagerTabBar.overScrollMode = View.OVER_SCROLL_NEVER

            // selectedTab is a channel key and position is a tab index within it, with -1 meaning
            // no tab; a key absent from tagInfo is ignored.
            functionExpendView!!.setConfirmListener { selectedTab: String, position: Int ->
                info?.tagInfo?.get(selectedTab)?.let {
                    // Switching channel, e.g. from "2" to "1" at position 0: the choice is saved,
                    // currentChannel becomes "1", tagInfo["1"] becomes the tab list with 0 as its
                    // initial selection, and the discovery page is flagged to refresh.
                    if (selectedTab != currentChannel) {
                        saveUserTags(selectedTab)
                        currentChannel = selectedTab
                        setInitSelectedPosition(position)
                        initialSelectionIntact = true
                        updateTabs(it)
                        discoveryFeedsPage?.setNeedRefresh(true)
                        if (position != -1) {
                            getPagerTabHost().setCurrentTab(position)
                            // Posted so the refresh runs after setCurrentTab has been handled, on
                            // the page now at that position.
                            post {
                                getPageAt(position).refresh()
                            }
                        }
                    } else if (position != -1 && position != currentPageIndex) {
                        getPagerTabHost().setCurrentTab(position)
                        post {
                            getPageAt(position).refresh()
                        }
                    }
                }
            }
        }
    }

    /**
     * Wraps each tab's feed page in a new LazyRenderTabPage with the state view's loading view,
     * and the page's render or load-complete callback calls renderPending on that wrapper.
     */
    override fun createTabPage(context: Context, tabInfo: NovelTabInfo?): NovelTabView {
        if (tabInfo == null) {
            return super.createTabPage(context, tabInfo)
        }

        val tagName = if (tabInfo is CommunityFunctionTabInfo) tabInfo.tagName else ""
        if ("\u5173\u6ce8" == tagName) {
            // The followed page is created once and kept across tab rebuilds; only its wrapper is
            // new, and its render callback is pointed at that wrapper.
            if (followedFeedsPage == null) {
                followedFeedsPage =
                    CommunityFollowedFeedsPage(context, tabInfo, stateView, decorateView)
            }
            val hostTabLayout: LazyRenderTabPage =
                LazyRenderTabPage.create(
                    context,
                    followedFeedsPage!!,
                    followedFeedsPage!!,
                    stateView?.loadingView(context),
                )
            followedFeedsPage!!.setRenderCallback {
                hostTabLayout.renderPending()
            }
            return hostTabLayout
        } else if ("\u63a8\u8350" == tagName) {
            // A new discovery page replaces the field on every build, together with a fresh
            // FollowUpdateController whose callback does nothing.
            discoveryFeedsPage =
                CommunityDiscoveryFeedsPage(context, tabInfo, stateView, decorateView)
            followedUpdateCountHelper = FollowUpdateController { }
            discoveryFeedsPage!!.setFollowUpdateListener(object : FollowUpdateListener {
                override fun onFollowUpdated() {
                    val accountApi =
                        ServiceLocator.getService(
                            AccountManagerApi::class.java
                        ) as AccountManagerApi
                    // Follow updates load only for an available account, passing the page index
                    // that is current when the update fires.
                    if (accountApi.isAvailable) {
                        followedUpdateCountHelper.loadFollowUpdate(currentPageIndex)
                    }
                }
            })

            val hostTabLayout: LazyRenderTabPage =
                LazyRenderTabPage.create(
                    context,
                    discoveryFeedsPage!!,
                    discoveryFeedsPage!!,
                    stateView?.loadingView(context),
                )
            discoveryFeedsPage!!.setRenderCallback {
                hostTabLayout.renderPending()
            }
            return hostTabLayout
        } else {
            // Any tag other than the two matched above lands here, and tabInfo must then be a
            // CommunityFunctionTabInfo or the cast throws ClassCastException.
            val page = CommunityFunctionFeedsPage(context, tabInfo as CommunityFunctionTabInfo, stateView, decorateView)
            val hostTabLayout: LazyRenderTabPage =
                LazyRenderTabPage.create(
                    context,
                    page,
                    page,
                    stateView?.loadingView(context),
                )
            page.setLoadDataComplete {
                hostTabLayout.renderPending()
            }
            return hostTabLayout;
        }
    }

    // Only the followed tab page is reused from the existing pages.
    override fun findReusablePage(
        tabMap: Map<String?, NovelTabView?>?,
        tabInfo: NovelTabInfo?
    ): NovelTabView? {
        // Matches on tag, whereas createTabPage matches on tagName; a null tabInfo is never
        // reused.
        if (tabInfo == null || tabInfo.tag != "\u5173\u6ce8") {
            return null
        }
        return super.findReusablePage(tabMap, tabInfo)
    }

    override fun onTabSelected(index: Int) {
        super.onTabSelected(index)

        // Channels 1 and 2 report M and F; every other value, including 3, reports A.
        val channelTag = when (currentChannel) {
            "1" -> "M"
            "2" -> "F"
            else -> "A"
        }
        val info = currentViewPagerInfo
        CommunityTracker.reportPageExpose("\u53d1\u73b0", channelTag, info.title.orEmpty())
        CommunityTracker.reportCategoryClick(currentViewPagerInfo.title.orEmpty(), index)
    }

    override fun getContentView(): CommunityMultiTabFeedsPage {
        return this
    }

    override fun getShadowsColors(): IntArray {
        // Both skin branches give the same pair: CO8 fading to fully transparent.
        return if (SkinHelper.isNotDarkContext(context2)) {
            intArrayOf(
                ContextCompat.getColor(context2, R.color.CO8),
                0x00000000
            )
        } else {
            intArrayOf(
                ContextCompat.getColor(context2, R.color.CO8),
                0x00000000
            )
        }
    }

    override fun getTabPage(): NovelTabView? {
        return null;
    }

    override fun onTabHostCreated(pagerTabHost: PagerTabHost) {
        val lineView = pagerTabHost.lineView
        lineView.visibility = View.GONE

        pagerTabHost.setAfterScrollCallPageSelected(false)

        // Horizontal swiping follows tabScrollEnable only when the pager is a
        // WrapContentHeightViewPager.
        if (pagerTabHost.viewPager != null && pagerTabHost.viewPager is WrapContentHeightViewPager) {
            (pagerTabHost.viewPager as WrapContentHeightViewPager).setCanScrollHorizontally(
                tabScrollEnable
            )
        }
        if (pagerTabHost.pagerTabBar != null) {
            val pagerTabBar = pagerTabHost.pagerTabBar
            val layoutParams = pagerTabBar.layoutParams

            // The cast requires the tab bar's layout params to be MarginLayoutParams; the bar then
            // fills its parent with a 6dp left margin.
            val layoutParams2 = layoutParams as ViewGroup.MarginLayoutParams
            layoutParams2.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams2.height = ViewGroup.LayoutParams.MATCH_PARENT

            layoutParams2.leftMargin = DensityUtils.dp2px(context2, 6f)
            pagerTabBar.layoutParams = layoutParams2

            pagerTabBar.setShadowsEnabled(false)
        }
        val layout = pagerTabHost.pagerTabBarMaskLayout
        layout.setMaskEnabled(true)
    }

    fun reloadCurrentPage() {
        // Resumes the current tab through onPageResume2; does nothing while no MultiTabFeedsView
        // is current.
        currentPage?.let { currentPage ->
            currentPage.onPageResume2()
        }
    }

    override fun selectPage(currentIndex: Int) {
        super.selectPage(currentIndex)
    }

    override fun newTabAdapter(): Adapter {
        return tabAdapter
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Paired with the unregister in onDetachedFromWindow so skin changes reach this page only
        // while it is attached.
        SkinHelper.registerSkinListener(context2, this)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Re-applies the current tab on the next message after the configuration change; skipped
        // when no tab is selected.
        if (currentPageIndex < 0) {
            return
        }
        post {
            val pagerTabHost: PagerTabHost? = getPagerTabHost()
            if (pagerTabHost != null) {
                pagerTabHost.setCurrentTab(currentPageIndex)
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        SkinHelper.unregisterSkinListener(context2, this)
    }

    override fun refresh() {
        currentPage?.let { currentPage ->
            currentPage.refresh()
        }
    }

    override fun setDeliveryParams(deliveryParams: String) {
        discoveryFeedsPage?.setDeliveryParams(deliveryParams)
    }

    override fun setFollowUpdateListener(followUpdateListener: FollowUpdateListener) {
        // Replaces the listener that createTabPage installed on the discovery page.
        discoveryFeedsPage?.setFollowUpdateListener(followUpdateListener)
    }

    override fun setLazyRenderListener(iNotifyRender: LazyRenderTabPage.TabPageListener) {
    }

    override fun refreshShadowsColors() {
        setShadowsColors(getShadowsColors())
    }

    /**
     * Set once by setCanRender and never cleared in this class, so render setup happens at most
     * once.
     */
    private var canRender = false
    /**
     * A tab target from setSelectTab that matched no tab yet; applied after a successful load in
     * setCanRender.
     */
    private var pendingSelectTab: String? = null

    /**
     * The circle home page allows rendering: the first time, the tab config is loaded (as the
     * multi-tab layout does on first selection) unless info is set already, and the current tab's
     * page is shown.
     */
    fun setCanRender(canRender: Boolean) {
        // Ignores false and repeated calls; a load that returns a code other than "200" still
        // leaves canRender true, so later calls do not retry.
        if (!canRender || this.canRender) {
            return
        }
        this.canRender = true
        if (info != null) {
            setCurrentPageUserVisible(true)
            return
        }
        val recommendTab = NovelTabInfo("\u63a8\u8350", "\u63a8\u8350", "circleDiscovery", "", true, NovelTabInfo.RENDER_TYPE_NATIVE_TEMPLATE)
        // On success the info setter builds the tabs first, so the pending tab can be found before
        // the current page is made visible.
        CommunityFunctionViewModel().loadData(recommendTab) { code, functionInfo ->
            if (code == "200") {
                info = functionInfo
                pendingSelectTab?.let { setSelectTab(it) }
                setCurrentPageUserVisible(true)
            }
        }
    }

    /**
     * Selects the tab whose tag, title or page is tabTarget; before the tabs exist it is kept and
     * selected once they are loaded.
     */
    fun setSelectTab(tabTarget: String) {
        // Checks tag, title and page of each tab in order and takes the first match, e.g. a target
        // equal to the second tab's title selects index 1.
        val index = tabInfos.indexOfFirst {
            tabTarget == it.tag || tabTarget == it.title || tabTarget == it.page
        }
        if (index < 0) {
            // Only the latest unmatched target is kept; a later match clears it.
            pendingSelectTab = tabTarget
            return
        }
        pendingSelectTab = null
        selectTab(index, false)
    }

    /** Scrolls the discovery feed to its first post. */
    fun scrollToPost() {
        discoveryFeedsPage?.scrollToFirstPost()
    }

    /** The presenter hears which tab became current; its initial tab is selected. */
    fun setPresenter(presenter: CircleHomePresenter?) {
        // A null presenter clears the listener; otherwise each selected position is forwarded to
        // onPageSelected.
        communityTabSelectedListener = presenter?.let {
            object : CommunityTabSelectedListener {
                override fun onCommunityTabSelected(position: Int) {
                    it.onPageSelected(position)
                }
            }
        }
        // A null or empty initialTab leaves the selection unchanged.
        presenter?.initialTab?.takeIf { it.isNotEmpty() }?.let { setSelectTab(it) }
    }

    /** The page is shown: the current tab's page loads, or refreshes as it does on selection. */
    fun showSearchPage() {
        // Same as setCurrentPageUserVisible(true), so it has no effect while no MultiTabFeedsView
        // is current.
        setCurrentPageUserVisible(true)
    }
}
