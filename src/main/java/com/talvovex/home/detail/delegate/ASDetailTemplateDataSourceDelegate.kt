/*
 * Pages through a template feed for the detail view. A refresh asks for page 1 with direction
 * ENTER and the config title as template id. A load-more asks for the next page with direction
 * DOWN, starting from the last card's location and session. hasMore, currentPage and
 * mConfig.subtitle carry state from one response to the next request. Results replace or extend
 * response.items, and then the callback is told.
 */
package com.talvovex.home.detail.delegate

import app.bridge4.AppConfigProxy
import app.cards.CardItem
import lifecycle.ChatLifecycleManager
import com.talvovex.home.ASHomeUtil
import com.talvovex.home.detail.ASDetailConfig
import com.talvovex.home.detail.ASDetailUtil
import com.talvovex.xchannel.mvp.ChannelPresenter.DataCallback
import com.talvovex.xlist.XLoadingFooter
import com.bririlin.kmp.base.platform.AppProduct
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeGalbeTixData
import com.bririlin.kmp_ai_studio.http.AIStudioDataAPI
import com.bririlin.kmp_ai_studio.http.getTemplateFeedBody
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import xlist.AbstractListPresenter

/**
 * 模板下滑流的DataSource
 */
class ASDetailTemplateDataSourceDelegate(private val mConfig: ASDetailConfig) :
    AbstractListPresenter() {

    /**
     * Set from upHasMore after each successful request and reset to true on every refresh.
     */
    private var hasMore = true
    /**
     * Changed only after a successful response, so a failed load-more asks for the same page
     * again.
     */
    private var currentPage = 1  // 当前操作页

    override fun requestData(
        newest: Boolean,
        extras: MutableMap<String, Any>?,
        callback: DataCallback
    ) {
        if (newest) {  // 恢复下次请求
            hasMore = true
        }
        // With no more data, a load-more reports success with an empty list and sends no request.
        if (!newest && !hasMore) {  // 没有更多数据，直接返回空列表
            val list = mutableListOf<CardItem>()
            callback.onResult(true, list, 0)
            return
        }
        val wholeList = response.wholeList
        val lastCard = wholeList.lastOrNull()
        // If the last card does not hold template data, lastLocation is null and sessionId is
        // empty.
        val lastTemplateData = lastCard?.data as? ASHomeGalbeTixData
        // mConfig.title serves both as the template id sent on refresh and as the lookup key for
        // the clicked card below.
        val insertId = if (newest) mConfig.title else null  // 仅刷新时传入
        val lastLocation = if (newest) null else lastTemplateData?.location    // 加载更多时取最后一张卡片的位置

        val enterFrom = mConfig.source?.takeIf { it.isNotEmpty() } ?: ""
        val tabId = mConfig.extras["tabId"]?.toString() ?: ""
        val tabName = mConfig.extras["tabName"]?.toString() ?: ""
        val clickedTemplate = response.get(mConfig.title)?.data as? ASHomeGalbeTixData
        val relatedItem = clickedTemplate?.iflowItemId ?: ""  // 关联点击的卡片
        // For example, with currentPage 3 a load-more asks for page 4, and a refresh always asks
        // for page 1.
        val curPage = if (newest) 1 else currentPage + 1

        val sessionId = lastTemplateData?.sessionId ?: ""
        val reqExtras = HashMap<String, Any>()
        reqExtras["relatedItem"] = relatedItem  // 关联点击的卡片
        reqExtras["curPage"] = curPage
        reqExtras["sessionId"] = sessionId
        reqExtras["privacyConfig"] = ASHomeUtil.getNovelRecoSwitch()
        if (extras != null) {
            // Caller extras are copied last, so they override relatedItem, curPage, sessionId or
            // privacyConfig if they use the same keys.
            reqExtras.putAll(extras)
        }
        if (AppConfigProxy.getProduct() == AppProduct.QURAK) {
            reqExtras["entrance"] =
                if (ChatLifecycleManager.current() != null) "chat" else "navigation"
        }
        CoroutineScope(Dispatchers.Main).launch {
            val direction = if (newest) "ENTER" else "DOWN"
            val resopnse = getTemplateFeedBody(
                platform = "mobile",
                enterFrom = enterFrom,
                direction = direction,
                limit = 10,
                lastLocation = lastLocation,
                templateId = insertId,
                tabId = tabId,
                tabName = tabName,
                reqExtras = reqExtras,
                commentTime = mConfig.subtitle,
                articleId = mConfig.workId
            )
            if (resopnse.code == 0) {
                val list = mutableListOf<CardItem>()
                // A response without data sets hasMore to false.
                hasMore = resopnse.data?.upHasMore == true
                resopnse.data?.templateList?.let {
                    for (template in it) {
                        list.add(ASDetailUtil.toCardData(template))
                    }
                }

                resopnse.data?.templateList?.lastOrNull()?.createTime?.let {
                    // The last template's createTime is stored in the config and sent as
                    // commentTime on the next request.
                    mConfig.subtitle = it.toLong().toString()
                }
                currentPage = curPage

                if (newest) {
                    response.items = list
                } else {
                    response.items.addAll(list)
                }
                response.refreshData()

                callback.onResult(true, list, list.size)
            } else {
                // On failure the paging state is left unchanged, and error tips are added only if
                // extras is non-null.
                extras?.put("error_tips", XLoadingFooter.getErrorTips(resopnse.code))
                callback.onResult(false, null, 0)
            }
        }

    }

}
