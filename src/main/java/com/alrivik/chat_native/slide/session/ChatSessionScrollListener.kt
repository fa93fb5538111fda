/*
 * Triggers paging of the session history. On each vertical scroll it checks the view model's
 * latest list state and asks the history view for the next page once the last item is visible.
 */
package com.alrivik.chat_native.slide.session

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.uc.sdk.ulog.ULog

/**
 * 历史记录滚动监听器，处理上拉加载更多等滚动行为
 */
class ChatSessionScrollListener(private val historyView: ChatSessionHistoryView) :
    RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        // 未发生纵向滚动
        if (dy == 0) {
            return
        }
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        val itemCount = layoutManager.itemCount
        val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()

        val lastData = historyView.sessionViewModel.sessionList.value

        if (lastData?.loadingType == LoadingType.IDLE &&
            !historyView.refreshLayout.isRefreshing && historyView.sessionViewModel.hasMore
        ) {
            // With 20 items the last index is 19, so a last visible position of 19 calls
            // requestSessions(false).
            if (lastVisibleItemPosition >= itemCount - 1) {
                ULog.i("ChatSessionHistoryView", "上拉加载更多")
                historyView.requestSessions(false)
            }
        }
    }
}
