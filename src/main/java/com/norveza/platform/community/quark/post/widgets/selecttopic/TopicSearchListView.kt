/*
 * Paged topic search results for the new-post page. setKeyword stores the query, clears the list
 * and starts a refresh through FeedDataManager, which pages searchRequest 20 items at a time into
 * TopicSearchAdapter. The overridden getData reports one search-exposure event per keyword, and a
 * tapped result is tracked, marked as a manual search and passed to onTopicItemClickListener. The
 * background follows the skin while the view is attached.
 */
package com.norveza.platform.community.quark.post.widgets.selecttopic

import android.content.Context
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import com.bririlin.browser.R
import com.norveza.controller.network.data.HttpResult
import com.norveza.platform.community.quark.publish.post.PostPublishTracker
import com.norveza.platform.community.quark.publish.post.page.widgets.selecttopic.TopicItemClickListener
import com.norveza.platform.community.quark.topic.data.TopicInfo
import com.norveza.platform.community.quark.utils.CommunityUtils
import com.norveza.platform.framework.util.NetInterfaceUtil
import com.norveza.platform.framework.util.NetworkUtil
import com.norveza.platform.skin.SkinHelper
import com.norveza.platform.widgets.feed.FeedDataManager
import com.norveza.platform.widgets.feed.FeedListView
import com.norveza.platform.widgets.stateful.StatefulLayout
import app.community.skin.LoadingDialogHelper
import paginate.PaginateRequest
import locator.ServiceLocator
import b60.SkinAware
import app.service.api.EventService

/**
 * 话题搜索结果列表视图
 */
class TopicSearchListView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FeedListView(context, attrs, defStyle), SkinAware {

    private val adapter = TopicSearchAdapter()
    /**
     * The last keyword whose exposure was reported, so loading further pages does not report the
     * same search again.
     */
    private var lastSearchedKeyword: String? = null
    private val searchRequest: PaginateRequest<TopicSearchResult>

    // 搜索关键词
    private var keyword = ""

    var onTopicItemClickListener: TopicItemClickListener? = null

    init {
        initView(false, true)
        // 设置空状态页文案
        setEmptyString("暂未搜索到相关话题\n试试别的关键词吧")
        // 设置底部加载视图
        setFooterLoadingView(LoadingDialogHelper.footer?.create(context))
        // 设置重试回调
        setOnStateViewCallback(object : StatefulLayout.OnRetryListener {
            override fun onRetry() {
                refreshData()
            }
        })
        // Must be set here, before any row exists, because the adapter reads search mode only when
        // it creates rows.
        adapter.setSearchMode(true)
        adapter.setTopicClickListener(object: TopicItemClickListener {
            override fun onTopicClick(topicInfo: TopicInfo) {
                val params = HashMap<String, String>()
                params["query"] = keyword
                params["topic_id"] = topicInfo.topicId
                ServiceLocator.get(EventService::class.java).trackClick(
                    "page_new_post",
                    "page_new_post",
                    "page_new_post_topic_wnd_search_result_clk",
                    params
                )

                // Only the string form of the colored text is kept in the topic title.
                topicInfo.topicTitle =
                    CommunityUtils.createColoredText(this@TopicSearchListView.context, topicInfo.topicTitle).toString()
                // 清空话题来源并标记为手动搜索
                topicInfo.topicFrom = null
                topicInfo.operationTag = "manualSearch"

                onTopicItemClickListener?.onTopicClick(topicInfo)
            }
        })

        // 搜索
        searchRequest = object : PaginateRequest<TopicSearchResult>(
            NetInterfaceUtil.getAddressByPathNew("/interact/api/v1/search/topic"),
            TopicSearchResult::class.java,
            TopicSearchResult.FIRST_APPLIER
        ) {
            override fun getData(): HttpResult<TopicSearchResult> {
                // Captured before the request so a keyword changed by setKeyword while the call is
                // running can be detected afterwards.
                val requestKeyword = keyword
                val httpResult = super.getData()

                // Exposure state 1 means no results and 0 means some; setKeyword uses 2 for
                // searches made offline.
                val resultState = if (httpResult.data?.list.isNullOrEmpty()) 1 else 0
                // Reports only when the keyword did not change during the request and has not been
                // reported yet; e.g. keyword "cat" is reported on page 1 but not on page 2, and is
                // skipped if the user typed "cats" meanwhile.
                if (requestKeyword == keyword && keyword != lastSearchedKeyword) {
                    lastSearchedKeyword = keyword
                    PostPublishTracker.trackTopicSearchExpose(keyword, resultState)
                }
                return httpResult
            }
        }
        searchRequest.setPageSize(PAGE_SIZE)
        setDataAdapter(FeedDataManager(searchRequest, adapter))
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        SkinHelper.registerSkinListener(context, this)
        // Applies the current skin at once, since skin changes made while detached were not
        // received.
        onSkinUpdate()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        SkinHelper.unregisterSkinListener(context, this)
    }

    fun setKeyword(keyword: String) {
        this.keyword = keyword
        // Resetting this lets the same keyword be reported again when it is searched again.
        lastSearchedKeyword = null

        searchRequest.setParams(mapOf("query" to keyword))
        // Old results are cleared first so the previous keyword's rows never show under the new
        // one, including in the offline error state.
        adapter.clearItems()
        if (NetworkUtil.isNetworkConnected()) {
            refreshData()
        } else {
            PostPublishTracker.trackTopicSearchExpose(keyword, 2)
            showErrorView()
        }

        // Each new keyword starts from the top of the list.
        recyclerView.scrollToPosition(0)
    }

    override fun onSkinUpdate() {
        setBackgroundColor(ContextCompat.getColor(context, R.color.CO9))
    }

    companion object {
        /**
         * Items requested per page from the topic search endpoint.
         */
        const val PAGE_SIZE = 20
    }
}
