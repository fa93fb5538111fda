/*
 * Reports a release at the first or last page of a ViewPager2 as an overscroll direction. The
 * owner registers it as a page change callback and feeds touch events to recordTouch; those Y
 * positions settle the direction when only one page exists.
 */
package com.alrivik.feature.player

import android.view.MotionEvent
import androidx.viewpager2.widget.ViewPager2

class OverScrollPageListener(
    private val viewPager: ViewPager2,
    private val overScroll: (Boolean) -> Unit,
) : ViewPager2.OnPageChangeCallback() {

    private var scrollState = ViewPager2.SCROLL_STATE_IDLE

    private var touchDownY = 0f

    private var touchUpY = 0f

    fun recordTouch(event: MotionEvent?) {
        event ?: return
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                touchDownY = event.y
            }

            // MOVE also updates touchUpY, so it tracks the latest finger position.
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_MOVE -> touchUpY = event.y
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
        if (viewPager.adapter == null || currentPage == -1) return
        val itemTotal = viewPager.adapter!!.itemCount
        val pageTemp = currentPage
        //当前页为第一页或最后一页
        val isEdgeScene = pageTemp >= itemTotal - 1 || pageTemp <= 0
        //当上次状态为SCROLL_STATE_DRAGGING，松手之后，最后一个状态是SCROLL_STATE_IDLE
        val releaseFinger = scrollState == ViewPager2.SCROLL_STATE_DRAGGING && state == ViewPager2.SCROLL_STATE_IDLE
        // E.g. with five items, a drag then idle on page 4 gives false and on page 0 gives true; a
        // single page gives true when the finger moved down.
        if (isEdgeScene && releaseFinger) {
            if (pageTemp == 0 && itemTotal == 1) {
                //总页数为1时，按手指滑动方向判断
                overScroll.invoke(touchUpY > touchDownY)
            } else {
                //总页数大于1时，在第一页为true，在最后一页为false
                overScroll.invoke(pageTemp <= 0)
            }
        }
        // Saved after the check, so the next call compares against the previous state.
        scrollState = state
    }

    private var currentPage = -1

    override fun onPageSelected(position: Int) {
        currentPage = position
    }


}
