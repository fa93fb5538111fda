/*
 * Feeds a search result list by querying the search service and turning each response into typed
 * cards, then patches those cards in place when interaction or follow events arrive. searchParams
 * must be set before requestData, because it supplies the query, the search type and which list
 * response holds the cards. requestData runs the request on the main dispatcher, builds cards
 * through buildResultList, then replaces or appends them, refreshes, and reports to the callback.
 * The two events registered at construction pass through onEvent to applyInteractUpdate, which
 * walks every loaded card.
 */
package com.talvovex.search.result

import app.cards.CardItem
import app.cards.CardType2
import com.talvovex.home.ASHomeUtil
import com.talvovex.xchannel.XChannelListResponse
import com.talvovex.xchannel.mvp.ListCallback
import com.talvovex.xchannel.mvp.ChannelPresenter
import com.talvovex.xlist.XLoadingFooter
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeGalbeTixData
import com.bririlin.kmp_ai_studio.search.bean.SearchUserInfo
import com.bririlin.kmp_ai_studio.search.bean.SearchResultData
import com.bririlin.kmp_ai_studio.search.net.AsSearchHttpClient
import app.event.EventBus
import app.event.EventListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import xlist.AbstractListPresenter
import kotlin.math.abs

class ASSearchResultDataSourceDelegate : AbstractListPresenter(), EventListener {

    /**
     * Set through setSearchParams: subtitle is the query, key is the search type, and its
     * response, when present, replaces the default list response.
     */
    private var searchParams: SearchResultItem? = null

    override fun getResponse(): XChannelListResponse {
        // Every card read and write in this class goes through here, so changing params also
        // changes which list gets filled.
        return searchParams?.response ?: super.getResponse()
    }

    init {
        // Both keys are matched again in applyInteractUpdate, so a new event key must be added in
        // both places.
        EventBus.register("aigc_template_interact_info_update", this)
        EventBus.register("aigc_template_follow_status_change", this)
    }

    override fun requestData(
        newest: Boolean,
        map: MutableMap<String, Any>?,
        callback: ChannelPresenter.DataCallback?
    ) {
        val startTime = System.currentTimeMillis()
        // A fresh load starts with no cursor. Loading more resumes from the snapshotId in the
        // extras of the last loaded card, which buildResultList stamps on every card.
        val snapshotId = if (newest) {
            null
        } else {
            getResponse().wholeList.lastOrNull()?.extras?.get("snapshotId")?.toString()
        }
        val query = searchParams?.subtitle
        val searchType = searchParams?.key
        // Only the "user" type asks for no articles, and every other type, null included, asks for
        // them. The 20 is the page size sent to the service.
        val showArticles = searchType != "user"
        CoroutineScope(Dispatchers.Main).launch {
            val result =
                AsSearchHttpClient.submitSearch(query, searchType, snapshotId, showArticles, 20)
            val duration = abs(System.currentTimeMillis() - startTime)
            if (newest) {
                duration.compareTo(200L)
            }
            // Code 0 is the only success case. Any other code puts a footer error tip into the
            // caller's map and reports failure with no items.
            if (result.code == 0) {
                val items = buildResultList(
                    newest = newest,
                    key = searchType,
                    data = result.data
                )
                // An empty page leaves the list untouched but still reports success with a count
                // of 0.
                if (items.size > 0) {
                    items.forEach {
                        it.extras["search_type"] = searchType
                        it.extras["query_content"] = query
                    }
                    // A fresh load replaces the whole list, while loading more appends to it.
                    if (newest) {
                        getResponse().items = items
                    } else {
                        getResponse().items.addAll(items)
                    }
                    getResponse().refreshData()
                }
                if (callback != null) {
                    (callback as ListCallback).onResult(true, items, items.size)
                }
            } else {
                map?.put("error_tips", XLoadingFooter.getErrorTips(result.code))

                if (callback != null) {
                    (callback as ListCallback).onResult(false, null, 0)
                }
            }
        }
    }

    /**
     * Only stores the params, which take effect on the next requestData call.
     */
    fun setSearchParams(params: SearchResultItem?) {
        this.searchParams = params
    }

    companion object {
        /**
         * Builds user cards first, then an optional see-all card, then article cards. The empty
         * key is the combined search: capped users appear only on a fresh load, followed by
         * articles. "user" yields every user with its works cleared, "article" yields only
         * articles, and any other key yields an empty list.
         */
        private fun buildResultList(
            newest: Boolean,
            key: String?,
            data: SearchResultData?
        ): List<CardItem> {
            val list = arrayListOf<CardItem>()
            val searchInfo = data?.searchInfo
            if (data != null && searchInfo != null) {
                val users = searchInfo.users
                if (users != null && users.isNotEmpty()) {
                    val shortUsers = users
                    if (shortUsers.isNotEmpty() && ((newest && key == "") || key == "user")) {

                        if (key == "") {
                            // Fewer users are shown when the first one already brings two or more templates
                            val tempSize = shortUsers.firstOrNull()?.works?.size ?: 0
                            // For example, if the first user has 3 works, at most 2 users are
                            // shown; if it has 0 or 1, up to 3 are shown. So with 5 users and 3
                            // works this takes subList(0, 2).
                            val globalSliceCount = if (tempSize >= 2) 2 else 3
                            val sliceCount = globalSliceCount
                            shortUsers.subList(
                                0,
                                users.size.coerceAtMost(sliceCount)
                            )
                        } else {
                            shortUsers
                        }.forEach {
                            if (key == "user") {
                                // In the user tab the works lists are emptied on the response
                                // objects themselves, so these cards carry the user alone.
                                it.works?.clear()
                            }
                            list.add(
                                CardItem(it.userId, it).apply {
                                    type = CardType2.SEARCH_USER_SINGLE
                                    extras["snapshotId"] = data.searchInfo?.snapshotId
                                }
                            )
                        }

                        if (key == "" && list.isNotEmpty()) {
                            CardType2.SEARCH_USER_SEE_ALL.run {
                                list.add(
                                    CardItem(toString(), data.searchInfo).apply {
                                        type = this@run
                                        extras["snapshotId"] = data.searchInfo?.snapshotId
                                        // Here list holds only the user cards, since apply runs
                                        // before this card is added and articles come later. For
                                        // example, with 5 users capped to 2, 5 > 2 shows see-all;
                                        // if all users fit, it depends on hasMore.
                                        extras["showSeeAll"] =
                                            shortUsers.size > list.size || data.searchInfo?.hasMore == true
                                    }
                                )
                            }
                        }
                    }
                }
            }

            if (key == "" || key == "article") {
                data?.articleInfo?.articles?.forEach {
                    list.add(
                        CardItem(it.id, it).apply {
                            type = CardType2.SEARCH_ARTICLE
                            // Article cards carry the article section's snapshotId, so when an
                            // article is the last card, the next page resumes from that cursor.
                            extras["snapshotId"] = data.articleInfo?.snapshotId
                        }
                    )
                }
            }
            return list
        }

        /**
         * Each loaded card is matched by its data type. User cards update their works, and for
         * follow changes the user too, while ASHomeGalbeTixData is updated directly. Other data
         * types, other keys and non-JSONObject values are ignored.
         */
        private fun applyInteractUpdate(self: ASSearchResultDataSourceDelegate, key: String?, value: Any?) {
            if ("aigc_template_interact_info_update" == key && value is JSONObject) {
                self.getResponse().wholeList.forEach {
                    val typed = it.data
                    if (typed is SearchUserInfo) {
                        typed.works?.forEach { temp ->
                            ASHomeUtil.updateInteractInfo(temp, value)
                        }
                    } else if (typed is ASHomeGalbeTixData) {
                        ASHomeUtil.updateInteractInfo(typed, value)
                    }
                }
            } else if ("aigc_template_follow_status_change" == key && value is JSONObject) {
                self.getResponse().wholeList.forEach {
                    val typed = it.data
                    if (typed is SearchUserInfo) {
                        ASHomeUtil.updateUserFollowStatus(typed, value)
                        typed.works?.forEach { temp ->
                            ASHomeUtil.updateFollowStatus(temp, value)
                        }
                    } else if (typed is ASHomeGalbeTixData) {
                        ASHomeUtil.updateFollowStatus(typed, value)
                    }
                }
            }
        }
    }

    override fun onEvent(key: String, data: Any?) {
        // Updates run on the main thread, and any exception they throw is dropped.
        CoroutineScope(Dispatchers.Main).launch {
            runCatching {
                // Only the card data objects change here, and no refreshData call follows the
                // update.
                applyInteractUpdate(this@ASSearchResultDataSourceDelegate, key, data)
            }
        }
    }
}
