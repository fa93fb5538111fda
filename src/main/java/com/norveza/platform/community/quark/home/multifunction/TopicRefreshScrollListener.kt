package com.norveza.platform.community.quark.home.multifunction

import androidx.recyclerview.widget.RecyclerView
import com.norveza.platform.community.quark.topic.TopicListRefreshListener
import observer.ObserverManager

/**
 * 监听 RecyclerView 滚动状态，状态变化时通知话题列表刷新监听（onListRefreshed）。
 */
class TopicRefreshScrollListener : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        ObserverManager.dispatch(TopicListRefreshListener::class.java).onListRefreshed()
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
    }
}
