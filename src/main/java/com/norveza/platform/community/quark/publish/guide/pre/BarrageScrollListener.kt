/*
 * Passes each scroll the barrage RecyclerView reports, including BarrageCardView's one-pixel
 * ticks, to its auto-scroller's onUserScroll.
 */
package com.norveza.platform.community.quark.publish.guide.pre

import androidx.recyclerview.widget.RecyclerView

class BarrageScrollListener(
    private val cardView: BarrageCardView,
    column: Int,
    private val barrageList: List<Any>?
) : RecyclerView.OnScrollListener() {
    override fun onScrolled(
        recyclerView: RecyclerView,
        dx: Int,
        dy: Int
    ) {
        super.onScrolled(recyclerView, dx, dy)
        cardView.autoScroller.onUserScroll()
    }
}
