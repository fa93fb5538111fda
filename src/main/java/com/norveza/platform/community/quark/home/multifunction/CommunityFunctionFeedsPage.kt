package com.norveza.platform.community.quark.home.multifunction

import android.content.Context
import android.graphics.Rect
import android.graphics.RectF
import android.view.View
import android.widget.FrameLayout
import app.template.client.TemplateClient
import com.bravadex.android.template.core.TemplateContainer
import com.bravadex.android.template.core.TemplateContainerData
import com.norveza.platform.community.quark.home.FollowUpdateListener
import com.norveza.platform.community.quark.home.data.CommunityFunctionTabInfo
import com.norveza.platform.community.quark.post.bean.PostInfo
import com.norveza.platform.framework.util.NetInterfaceUtil
import com.norveza.platform.widgets.lazy.LazyRenderTabPage
import novel.tab.NovelTabInfo
import novel.tab.NovelTabView
import stateview.StateView
import template.TemplateDecorateView

/**
 * The feed of one function tab of the multi-tab feeds page (every tab but the followed and the
 * recommended one): the discovery feed filtered by the tab's channel, tag id and tag name
 * ([FeedTemplateData]). The feed loads when the page is created; [FeedsTemplateCallback] marks the
 * result and calls [loadDataComplete], which the lazy tab host uses to drop its loading view.
 */
class CommunityFunctionFeedsPage(
    context: Context,
    private val tabInfo: CommunityFunctionTabInfo,
    stateView: StateView?,
    decorateView: TemplateDecorateView?
) : FrameLayout(context), MultiTabFeedsView, NovelTabView {

    /** Set once a load has succeeded; a pending post is inserted only after that. */
    var hasLoadedDataSuccessful: Boolean = false

    /** The last successful load came from the cache. */
    var dataFromCache: Boolean = false

    /** Called after every load, successful or not. */
    var loadDataComplete: () -> Unit = {}
        private set

    private var selected = false
    private var pendingPostInfo: PostInfo? = null
    private val dataSource = FeedTemplateData(
        arrayOf(NetInterfaceUtil.getAddressByPath("/render/render/page/bookstore")),
        PAGE_KEY,
        PAGE_KEY,
        null
    )
    private val templateContainer: TemplateContainer

    init {
        dataSource.setFeedChannel(tabInfo.withChannel ?: "2")
        dataSource.setFeedTagId(tabInfo.tagId ?: "")
        dataSource.setFeedTagName(tabInfo.tagName ?: "")
        templateContainer = TemplateClient.create(context, dataSource)
        templateContainer.setDetachFooterOnRefreshData(true)
        templateContainer.enableRefresh()
        templateContainer.enableLoadMore()
        templateContainer.setStateView(stateView)
        templateContainer.setDecorateView(decorateView)
        templateContainer.setTemplateStateListener(FeedsTemplateCallback(this))
        templateContainer.addOnScrollListener(ScrollTrackListener())
        templateContainer.addOnScrollListener(TopicRefreshScrollListener())
        addView(templateContainer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        templateContainer.loadData()
    }

    fun setLoadDataComplete(block: () -> Unit) {
        loadDataComplete = block
    }

    /** Keeps a post just published by the user until the feed can show it on top. */
    fun setPublishPostInfo(postInfo: PostInfo?) {
        if (postInfo == null) return
        pendingPostInfo = postInfo
        insertPublishPostInfo()
    }

    /** Puts the pending post at the head of a loaded feed and scrolls to it. */
    fun insertPublishPostInfo() {
        val postInfo = pendingPostInfo ?: return
        if (!hasLoadedDataSuccessful) return
        val item = TemplateContainerData<PostInfo>("PostFeed", postInfo, false)
        item.setPageKey(PAGE_KEY)
        templateContainer.dataHandler.insertItem(0, item)
        pendingPostInfo = null
        templateContainer.post { templateContainer.scrollToTop() }
    }

    override fun getView(): View = this

    override fun getContentView(): View = this

    override fun getTabPage(): NovelTabView = this

    override fun getTabInfo(): NovelTabInfo = tabInfo

    override fun refresh() {
        templateContainer.refreshData()
    }

    override fun setSelectedState(state: Boolean) {
        selected = state
        tabInfo.isSelected = state
    }

    override fun getSelectedState(): Boolean = selected

    override fun onPageShow() {
        templateContainer.onResume()
    }

    override fun onPageHide() {
        templateContainer.onPause()
    }

    override fun onPageResume2() {
        templateContainer.onResume()
    }

    override fun onPageDestroy() {
        templateContainer.stop()
    }

    override fun setContentMarginTop(padding: Int) {
        setPadding(paddingLeft, padding, paddingRight, paddingBottom)
    }

    override fun onThemeChanged() {
        templateContainer.adapter?.notifyDataSetChanged()
    }

    override fun updateRects(spanCount: Int, rects: Map<String, Rect>) {
    }

    override fun updateSectionRects(id: String, rects: List<RectF>) {
    }

    // Follow updates and delivery params belong to the recommended tab only.
    override fun setFollowUpdateListener(followUpdateListener: FollowUpdateListener) {
    }

    override fun setLazyRenderListener(listener: LazyRenderTabPage.TabPageListener) {
    }

    override fun setDeliveryParams(deliveryParams: String) {
    }

    companion object {
        private const val PAGE_KEY = "circleDiscovery"
    }
}
