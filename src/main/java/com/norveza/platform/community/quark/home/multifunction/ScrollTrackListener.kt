package com.norveza.platform.community.quark.home.multifunction

import androidx.recyclerview.widget.RecyclerView
import app.community.circle.CommunityTracker

/**
 * 滚动监听，在用户开始拖动列表时上报页面滑动事件。
 */
class ScrollTrackListener : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) CommunityTracker.reportPageSlide("")
    }
}
