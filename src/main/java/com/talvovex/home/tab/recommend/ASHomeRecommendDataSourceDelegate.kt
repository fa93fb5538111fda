/*
 * Loads the recommend feed page by page for a list presenter. Each request runs on the injected
 * scope and either refreshes from page 1 or loads the next page. When loading more, it sends the
 * last loaded item's id, session and location so the server can continue the feed. Results are
 * turned into cards, which replace or extend the presenter's list before the callback is told the
 * outcome.
 */
package com.talvovex.home.tab.recommend

import app.cards.CardItem
import com.talvovex.home.detail.ASDetailUtil
import com.talvovex.xchannel.mvp.ChannelPresenter
import com.talvovex.xlist.XLoadingFooter
import com.bririlin.kmp_ai_studio.home.net.ASHomeIdeaModel
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeGalbeTixData
import com.bririlin.kmp_ai_studio.http.data.TemplateFeedData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import xlist.AbstractListPresenter

class ASHomeRecommendDataSourceDelegate(private val mainScope: CoroutineScope) :
    AbstractListPresenter() {

    /**
     * Set from the last successful response; a refresh resets it to true.
     */
    private var hasMore = true
    private var currentPage = 1
    /**
     * Holds only the most recently launched request, which is what cancelRequests cancels.
     */
    private var requestJob: Job? = null

    override fun requestData(
        newest: Boolean,
        extras: MutableMap<String, Any?>?,
        callback: ChannelPresenter.DataCallback?,
    ) {
        // Main.immediate runs the block right away when the caller is already on the main thread.
        requestJob = mainScope.launch(Dispatchers.Main.immediate) {
            if (newest) {
                hasMore = true
            }

            // A refresh always goes ahead. A load-more after the server reported no further pages
            // returns success with an empty list and does no network call.
            if (!newest && hasMore.not()) {
                callback?.onResult(true, arrayListOf<CardItem>(), 0)
                return@launch
            }

            val bzData = HashMap<String, Any?>()
            if (extras != null) {
                bzData.putAll(extras)
            }

            // For example, with currentPage 3 a load-more asks for page 4, and a refresh always
            // asks for page 1.
            val page = if (newest) 1 else currentPage + 1

            val item = response.wholeList.lastOrNull()
            val data = item?.data

            if (newest.not()) {
                if (data is ASHomeGalbeTixData) {
                    bzData["relatedItem"] = data.iflowItemId
                    bzData["sessionId"] = data.sessionId
                    bzData["lastLocation"] = data.location
                }
            }
            bzData["curPage"] = page

            val resp = ASHomeIdeaModel.reqRecommendList(
                newest,
                bzData
            )

            // A null code also counts as failure here and gets the error tips for code 0. Those
            // tips are written back into the caller's extras map.
            if (resp.code != 0) {
                extras?.put(
                    "error_tips",
                    XLoadingFooter.getErrorTips(resp.code ?: 0)
                )
                callback?.onResult(false, null, 0)
                return@launch
            }
            val items = arrayListOf<CardItem>()
            // Only an explicit true from upHasMore allows further pages; missing data stops
            // paging.
            hasMore = (resp.data as TemplateFeedData?)?.upHasMore == true

            (resp.data as TemplateFeedData?)?.templateList?.forEach {
                items.add(
                    ASDetailUtil.toCardData(it)
                )
            }

            if (newest) {
                response!!.items = items
            } else {
                response!!.items.addAll(items)
            }

            // The page counter moves only on success, so a failed load-more retries the same page
            // next time.
            currentPage = page

            response!!.refreshData()

            callback?.onResult(true, items, items.size)
        }
    }

    /**
     * Cancels this source's request in flight; the injected scope is shared and stays active, so
     * later requests still run.
     */
    fun cancelRequests() {
        requestJob?.cancel()
    }
}
