package com.alrivik.feature.player.slidevideopage

import androidx.viewpager2.widget.ViewPager2

/** Keeps the page's isDragging in step with the pager: true while the user drags it. */
internal class SlideVideoPageChangeCallback(private val page: SlideVideoPage) : ViewPager2.OnPageChangeCallback() {
    override fun onPageScrollStateChanged(state: Int) {
        page.isDragging = state == ViewPager2.SCROLL_STATE_DRAGGING
    }
}
