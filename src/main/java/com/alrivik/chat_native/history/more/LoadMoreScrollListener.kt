/*
 * Starts loading the next history page when the list is scrolled to its last item. Nothing loads
 * while a load or refresh is running or when the window reports no more data.
 */
package com.alrivik.chat_native.history.more

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.uc.sdk.ulog.ULog

class LoadMoreScrollListener(private val window: MoreChatHistoryListWindow) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        val itemCount = layoutManager.itemCount
        val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
        // For example, 20 items with position 19 visible gives 19 >= 19, so it loads. An empty
        // list also passes, because findLastVisibleItemPosition returns NO_POSITION (-1) and -1 >=
        // -1.
        if (!window.isLoadingHistory
            && !window.swipeRefreshLayout.isRefreshing
            && window.hasMore
            && lastVisibleItemPosition >= itemCount - 1
        ) {
            ULog.i("MoreChatHistoryListView", "上拉加载更多")
            window.loadHistoryData(false, false, "load more")
        }
    }
}
