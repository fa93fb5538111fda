/*
 * Handles taps on the fold control of a reply list, using the state the adapter keeps for its
 * current tab. While lastResult is not true and the tab has more, a tap shows loading and asks the
 * tab listener for that tab's next page. Otherwise it flips lastResult, rebuilds the items and
 * calls onRetry when the flag became true. Every tap on a tab with state records a click event; a
 * tab without state does nothing.
 */
package com.norveza.platform.community.quark.post.detail

import android.content.Context
import android.view.View
import app.service.api.EventService
import com.norveza.platform.community.quark.post.skeleton.FoldStateView
import locator.ServiceLocator

internal class FoldClickListener(
    private val foldView: FoldStateView,
    private val context: Context,
    private val adapter: ReplyListAdapter
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val currentTab = adapter.currentTab
        val state = adapter.tabStates[currentTab]
        if (state != null) {
            // 未展开且还有更多时，加载下一页
            if (state.lastResult != true && state.hasMore) {
                foldView.showLoading()
                adapter.tabListener?.onPageChange(currentTab)
            } else {
                // 切换展开状态
                state.lastResult = state.lastResult != true
                adapter.refreshItems()
                if (state.lastResult == true) {
                    adapter.tabListener?.onRetry()
                }
            }

            val eventService = ServiceLocator.getService(EventService::class.java)
            eventService.trackClick(
                PAGE_NAME_POST_DETAIL,
                PAGE_NAME_POST_DETAIL,
                EVENT_CLICK_CHECK_MORE_COMMENTS,
                hashMapOf()
            )
        }
    }
    
    companion object {
        private const val PAGE_NAME_POST_DETAIL = "page_post"
        private const val EVENT_CLICK_CHECK_MORE_COMMENTS = "page_post_comment_list_check_more_clk"
    }
}
