/*
 * Handles taps on the fold control under the reply list of the adapter's selected tab. Depending
 * on that tab's state, it either asks the action listener for the next page or flips the tab's
 * lastResult flag and rebuilds the list. In both cases it then logs a click event.
 */
package com.norveza.platform.community.quark.post.detail.adapter

import android.content.Context
import android.view.View
import locator.ServiceLocator
import app.service.api.EventService
import com.norveza.platform.community.quark.post.detail.ReplyListState
import com.norveza.platform.community.quark.post.skeleton.FoldStateView

internal class CheckMoreClickListener(
    private val foldState: FoldStateView,
    private val context: Context,
    private val adapter: PostDetailAdapter
) : View.OnClickListener {
    override fun onClick(v: View) {
        val tab: ReplyListState? = adapter.tabs.get(adapter.selectedTab)
        // If the selected tab has no state, the tap does nothing, and no click event is logged.
        if (tab != null) {
            // Load the next page while more replies remain; otherwise toggle the expanded state.
            if (tab.lastResult != true && tab.hasMore) {
                foldState.showLoading()
                adapter.actionListener?.onPageChange(adapter.selectedTab)
            } else {
                // Null or false becomes true, and true becomes false, so a first tap on a fully
                // loaded tab sets true.
                tab.lastResult = tab.lastResult != true
                adapter.rebuild(false, true, false)
                // The retry callback runs only when the flag has just turned true.
                if (tab.lastResult == true) {
                    adapter.actionListener?.onRetry()
                }
            }
            ServiceLocator.getService(EventService::class.java)
                .trackClick("page_post", "page_post", "page_post_comment_list_check_more_clk", HashMap())
        }
    }
}
