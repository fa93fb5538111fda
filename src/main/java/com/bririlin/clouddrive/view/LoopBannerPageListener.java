/*
 * Connects the ViewPager2 inside a CustomLoopBanner to the banner's own logic. Page selection is
 * handed to the banner's page-change handling, and scroll-state changes pause auto-scroll while
 * the user drags and resume it once scrolling stops, if the banner's timer is enabled. When
 * scrolling settles, the item at the banner's current index is passed to the user-slide callback.
 */
package com.bririlin.clouddrive.view;

import androidx.viewpager2.widget.ViewPager2;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;

import app.function.UnaryFunction;

/**
 * 自定义页面滚动监听器
 */
public final class LoopBannerPageListener extends ViewPager2.OnPageChangeCallback {
    final CustomLoopBanner<Object> banner;

    LoopBannerPageListener(CustomLoopBanner<Object> banner) {
        super();
        this.banner = banner;
    }

    /**
     * 页面切换时调用
     */
    @Override
    public void onPageSelected(int position) {
        // Goes through the banner's static accessor to hand the newly selected position to its
        // page-change handling.
        CustomLoopBanner._access$onPageChange(this.banner, position);
    }

    /**
     * 页面滚动状态改变时调用
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        CustomLoopBanner<Object> banner = this.banner;
        // 根据滚动状态控制自动滚动
        switch (state) {
            // The values 0, 1 and 2 match ViewPager2's SCROLL_STATE_IDLE, SCROLL_STATE_DRAGGING
            // and SCROLL_STATE_SETTLING.
            case 0: // 滚动停止
                if (banner.getEnableTimer()) {
                    banner.startAutoScroll(); // 重新开始自动滚动
                }

                // 用户手动滚动到当前项时触发用户滚动回调
                Object currentItem = CollectionsKt.getOrNull(banner.loopItems, banner.currentIndex);
                // getOrNull yields null when currentIndex is outside loopItems, so an index of 5
                // in a list of 3 skips the callback instead of throwing; the callback runs on
                // every return to idle, whatever started the scroll.
                if (currentItem != null) {
                    UnaryFunction<Object, Unit> onUserSlide = banner.getOnUserSlide();
                    if (onUserSlide != null) {
                        onUserSlide.invoke(currentItem);
                    }
                }
                break;

            // Stopping the timer at the start of a drag keeps auto-scroll from moving the page
            // under the user's finger.
            case 1: // 正在拖动
                banner.stopAutoScroll(); // 停止自动滚动
                break;

            case 2: // 正在定位
                // 不做处理
                break;
        }
    }
}
