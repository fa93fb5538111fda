/*
 * Wraps a ViewPager's accessibility handling so that event setup, node setup and scroll actions
 * each run inside a try/catch that logs and swallows any Exception. Event and node setup first
 * defer to the default behavior, then set the ViewPager class name and a scrollable flag based on
 * the adapter's page count. Scroll actions go to the default handler first. Only when it returns
 * false does the delegate page forward or backward itself. A host that is not a ViewPager is
 * reported as not scrollable and gets no extra actions.
 */
package com.alrivik.chat_native.slide.viewpager

import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.accessibility.AccessibilityEvent
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.viewpager.widget.ViewPager

/**
 * ViewPager的无障碍代理
 *
 * 在无障碍事件、节点信息和无障碍动作的处理中捕获异常并记录日志，
 * 避免异常导致闪退。
 */
class SafeViewPagerDelegate : AccessibilityDelegateCompat() {
    
    override fun onInitializeAccessibilityEvent(
        host: View,
        event: AccessibilityEvent
    ) {
        try {
            super.onInitializeAccessibilityEvent(host, event)
            
            // 确保事件的基本属性正确
            event.className = ViewPager::class.java.name
            // Scrollable here means the adapter has more than one page, whatever the current
            // position. A pager with 3 pages reports true even while on its last page.
            event.isScrollable = isScrollable(host)
            
            // 滚动事件时补充页面数量和当前位置
            if (event.eventType == AccessibilityEvent.TYPE_VIEW_SCROLLED) {
                val viewPager = host as? ViewPager
                val adapter = viewPager?.adapter
                if (viewPager != null && adapter != null) {
                    // Scroll events report the page count and a one-page range at the current
                    // item: 5 pages while on page 2 gives itemCount 5, fromIndex 2 and toIndex 2.
                    // This is skipped when the host is not a ViewPager or has no adapter.
                    event.itemCount = adapter.count
                    event.fromIndex = viewPager.currentItem
                    event.toIndex = viewPager.currentItem
                }
            }
        } catch (e: Exception) {
            // 捕获异常并记录日志
            Log.e("SafeViewPagerDelegate", "Caught accessibility exception in onInitializeAccessibilityEvent: ${e.message}", e)
        }
    }
    
    override fun onInitializeAccessibilityNodeInfo(
        host: View,
        info: AccessibilityNodeInfoCompat
    ) {
        try {
            super.onInitializeAccessibilityNodeInfo(host, info)
            
            // 确保节点信息的基本属性正确
            info.className = ViewPager::class.java.name
            info.isScrollable = isScrollable(host)
            
            // 安全地添加动作
            val viewPager = host as? ViewPager
            if (viewPager != null) {
                // 只有在ViewPager可以滚动时才添加相应的动作
                if (viewPager.canScrollHorizontally(1)) {
                    info.addAction(AccessibilityNodeInfoCompat.ACTION_SCROLL_FORWARD)
                }
                if (viewPager.canScrollHorizontally(-1)) {
                    info.addAction(AccessibilityNodeInfoCompat.ACTION_SCROLL_BACKWARD)
                }
            }
        } catch (e: Exception) {
            // 捕获异常并记录日志
            Log.e("SafeViewPagerDelegate", "Caught accessibility exception in onInitializeAccessibilityNodeInfo: ${e.message}", e)
        }
    }
    
    /**
     * Returns true only when the default handler or the one-page fallback handled the action. Any
     * exception is logged and yields false.
     */
    override fun performAccessibilityAction(host: View, action: Int, args: Bundle?): Boolean {
        return try {
            // 首先尝试正常处理
            val normalResult = super.performAccessibilityAction(host, action, args)
            
            // 如果正常处理成功，直接返回
            if (normalResult) {
                return true
            }
            
            // 如果正常处理失败，自行处理前后翻页
            val viewPager = host as? ViewPager ?: return false
            
            // 只处理ACTION_SCROLL_FORWARD和ACTION_SCROLL_BACKWARD
            when (action) {
                AccessibilityNodeInfoCompat.ACTION_SCROLL_FORWARD -> {
                    // 向前翻一页
                    if (viewPager.canScrollHorizontally(1)) {
                        // Moves by exactly one page, so forward from page 1 goes to page 2. The
                        // canScrollHorizontally check above gates the move in each direction.
                        viewPager.currentItem = viewPager.currentItem + 1
                        true
                    } else {
                        false
                    }
                }
                AccessibilityNodeInfoCompat.ACTION_SCROLL_BACKWARD -> {
                    // 向后翻一页
                    if (viewPager.canScrollHorizontally(-1)) {
                        viewPager.currentItem = viewPager.currentItem - 1
                        true
                    } else {
                        false
                    }
                }
                else -> {
                    // 忽略其他所有动作
                    false
                }
            }
        } catch (e: Exception) {
            // 捕获异常并记录日志
            Log.e("SafeViewPagerDelegate", "Exception in performAccessibilityAction: ${e.message}", e)
            false
        }
    }
    
    /**
     * 检查ViewPager是否可以滚动
     */
    private fun isScrollable(view: View): Boolean {
        // Hosts that are not a ViewPager, pagers without an adapter, and adapters with zero or one
        // page all return false.
        val viewPager = view as? ViewPager ?: return false

        val adapter = viewPager.adapter ?: return false

        return adapter.count > 1
    }
}
