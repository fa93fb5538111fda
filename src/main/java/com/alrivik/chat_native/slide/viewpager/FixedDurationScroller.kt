/*
 * Scroller whose five-argument startScroll discards the requested duration and uses the drawer
 * pager's SCROLLER_DURATION, with the supplied interpolator.
 */
package com.alrivik.chat_native.slide.viewpager

import android.content.Context
import android.view.animation.Interpolator
import android.widget.Scroller

/**
 * 固定时长滚动器
 * 继承自Scroller类，固定动画时长
 */
class FixedDurationScroller(context: Context, interpolator: Interpolator) :
    Scroller(context, interpolator) {
    /**
     * 开始平滑滚动，固定使用指定的时长
     */
    override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
        // A 600 ms request here still animates for 300 ms.
        super.startScroll(startX, startY, dx, dy, TwoSideDrawerViewPager.SCROLLER_DURATION)
    }
}
