/*
 * Keeps the follow-update count for a tabbed community page. loadFollowUpdate fetches the count,
 * stores it, marks a pending remind when it is positive and reports it to the listener.
 * trackTabClick later hands that pending remind to the followed page as a refresh and tags its
 * click event with whether a count was waiting. Events are sent only when an EventService is
 * found.
 */
package com.norveza.platform.community.quark.home

import com.norveza.controller.network.response.HttpException
import com.norveza.platform.community.quark.home.service.CommunityFollowUpdateData
import com.norveza.platform.framework.api.AccountManagerApi
import community.follow.FollowUpdateCallback
import app.community.FollowUpdateRequester
import locator.ServiceLocator
import app.service.api.EventService

class FollowUpdateController(
    private val countListener: ((Int) -> Unit)?
) {
    private var unreadUpdateCount = 0
    /**
     * Set when a fetch reports updates and cleared once a tab click hands it to a followed page; a
     * click with a null page leaves it set.
     */
    private var remindPending = false
    private val dataLoader = FollowUpdateRequester()

    fun trackTabClick(index: Int, followedPage: CommunityFollowedFeedsPage?) {
        if (remindPending && followedPage != null) {
            remindPending = false
            followedPage.markPendingRefresh()
        }
        val count = unreadUpdateCount
        ServiceLocator.get(EventService::class.java)?.let { eventService ->
            eventService.trackClick(
                "page_community",
                "page_community",
                "page_community_tab_clk",
                buildMap {
                    put("page_name", if (index == 0) "关注" else "发现")
                    // Index 1 always reports "0"; any other index reports "1" only when the stored
                    // count is positive, e.g. index 0 with count 3 gives "1".
                    if (index == 1) put("follow_update_remind", "0")
                    else if (count > 0) put("follow_update_remind", "1")
                    else put("follow_update_remind", "0")
                }
            )
        }
    }

    fun loadFollowUpdate(currentIndex: Int) {
        // Index 0 skips the request, leaving the stored count and the pending flag as they were.
        if (currentIndex == 0) return
        dataLoader.fetchFollowUpdates(object : FollowUpdateCallback {
            override fun onSuccess(data: CommunityFollowUpdateData?) {
                if (data == null) return
                val newCount = data.postUpdateNum
                if (newCount > 0) remindPending = true
                updateUnreadCount(newCount)
                ServiceLocator.get(EventService::class.java)?.let { eventService ->
                    eventService.trackExposure(
                        "page_community",
                        "page_community",
                        "page_community_follow_update_remind_expose",
                        buildMap {
                            put("follow_update_remind", if (newCount > 0) "1" else "0")
                        }
                    )
                }
            }

            override fun onError(httpException: HttpException) {
                // A failed request resets the count to 0, while a null success result keeps the
                // previous count.
                updateUnreadCount(0)
            }
        })
    }

    fun updateUnreadCount(count: Int) {
        unreadUpdateCount = count
        val accountManagerApi: AccountManagerApi =
            ServiceLocator.get(AccountManagerApi::class.java)
        // The count is stored even without an available account; only the listener call is
        // skipped.
        if (accountManagerApi.isAvailable) {
            countListener?.invoke(count)
        }
    }
}
