/*
 * Declares the drawer and pager operations a slide layout must offer: querying and closing the
 * drawer, returning the pager to its first page, turning paging on or off and adding or removing
 * page change listeners.
 */
package com.alrivik.chat_native.slide.viewpager;

import androidx.viewpager.widget.ViewPager;

import org.jetbrains.annotations.NotNull;

/**
 * 滑动布局控制器：负责抽屉布局的开关和 ViewPager 的管理
 */
public interface SlidePagerController {
    // 抽屉状态管理
    boolean isDrawerOpen();
    void closeDrawer();

    // ViewPager 方法支持
    void resetToFirstPage();
    void setPagingEnabled(boolean enabled);
    void addOnPageChangeListener(@NotNull ViewPager.OnPageChangeListener listener);
    void removeOnPageChangeListener(@NotNull ViewPager.OnPageChangeListener listener);

    final class DrawerStateHelper {
        public static boolean isDrawerOpen2(@NotNull SlidePagerController obj) {
            return false;
        }
    }
}
