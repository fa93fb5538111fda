/*
 * A two-page ViewPager that acts as a drawer: page 0 is an empty full-width placeholder and page 1
 * holds the drawer view once one is set, so the drawer counts as open exactly when the current
 * item is 1. Page changes run on a Scroller with a fixed 300 ms duration, which is installed by
 * reflection. closeDrawer and resetToFirstPage raise a pending flag, and a settle runnable forces
 * the item if the animation stops on the wrong page; it is posted when scrolling goes idle, and
 * closeDrawer also posts it after a delay. Each emission from the update flow closes the drawer
 * while the lifecycle is started, and touches are refused while paging is disabled or the chat
 * context is in a full session.
 */
package com.alrivik.chat_native.slide.viewpager

import android.content.Context
import animation.CubicBezierInterpolator
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.Scroller
import androidx.core.view.ViewCompat
import androidx.lifecycle.coroutineScope
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.uc.sdk.ulog.ULog
import com.alrivik.chat_native.ChatContext
import kotlinx.coroutines.flow.FlowCollector

/**
 * 一个复用的 ViewPager 组件，用于抽屉功能的翻页实现
 */
class DrawerViewPager(
    context: Context, val historyViewModel: PageUpdateFlowSource, val chatContext: ChatContext
) : ViewPager(context), SlidePagerController {

    /**
     * Minimum horizontal distance in pixels from the down point before a MOVE is treated as a
     * swipe.
     */
    private val touchSlop: Int = ViewConfiguration.get(context).scaledTouchSlop
    /**
     * X of the latest ACTION_DOWN; every MOVE measures its dx from here, not from the previous
     * move.
     */
    private var touchStartX = 0f
    /**
     * Millisecond timestamp that is only overwritten when more than 300 ms have passed since the
     * stored value.
     */
    private var lastToggleTime = 0L
    private var drawerView: View? = null
    /**
     * When false, both onInterceptTouchEvent and onTouchEvent return false.
     */
    private var pagingEnabled = true
    /**
     * Set by closeDrawer and resetToFirstPage, and cleared by onPageSelected or by
     * enforceDrawerPosition after it forces the item.
     */
    private var pendingOpen = false
    private var pendingClose = false

    interface DrawerStateListener {
    }

    /**
     * Has one page until setDrawer is called and two pages afterwards.
     */
    class DrawerPagerAdapter : PagerAdapter() {
        private var drawerView: View? = null

        fun setDrawer(drawer: View) {
            drawerView = drawer
            notifyDataSetChanged()
        }

        override fun getCount(): Int {
            return if (drawerView != null) 2 else 1
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view == obj
        }

        override fun getPageWidth(position: Int): Float {
            return if (position == 0) 1.0f else 0f // 第二页宽度设为0，基本上就不会显示
        }

        /**
         * Page 0 gets a new blank View on each call. Page 1 gets the drawer, or a 0x0 placeholder
         * when no drawer is set.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = if (position == 0) {
                View(container.context)
            } else {
                drawerView ?: View(container.context).also {
                    it.layoutParams = ViewGroup.LayoutParams(0, 0)
                    container.addView(it)
                    // This returns from instantiateItem itself, so the placeholder skips the
                    // re-parenting block below.
                    return it
                }
            }

            return view!!.also {
                // addView throws if the child still has a parent, so the drawer is detached from
                // its previous container first.
                if (it.parent != null) {
                    (it.parent as ViewGroup).removeView(it)
                }
                container.addView(it)
            }
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        }

        /**
         * POSITION_NONE makes ViewPager rebuild every page on notifyDataSetChanged, so setDrawer
         * swaps the drawer in.
         */
        override fun getItemPosition(obj: Any): Int {
            return PagerAdapter.POSITION_NONE
        }
    }

    init {
        // 设置自定义无障碍代理
        ViewCompat.setAccessibilityDelegate(this, SafeViewPagerDelegate())
        // launchWhenStarted suspends the collection whenever the lifecycle drops below STARTED.
        // Every Unit received closes the drawer, which does nothing if it is already closed.
        chatContext.lifecycle.coroutineScope.launchWhenStarted {
            historyViewModel.observeUpdates().collect(object : FlowCollector<Unit> {
                override suspend fun emit(value: Unit) {
                    closeDrawer()
                }
            })
        }

        // 使用贝塞尔曲线插值器
        val interpolator = CubicBezierInterpolator(0.25f, 0.1f, 0.25f, 1.0f)

        // 创建固定动画时长的Scroller
        val scroller = object : Scroller(context, interpolator) {
            // The duration passed by ViewPager is ignored, so every smooth page change takes 300
            // ms.
            override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
                // 动画时长固定为300ms
                super.startScroll(startX, startY, dx, dy, 300)
            }
        }

        // 通过反射替换ViewPager的Scroller
        try {
            // mScroller is a private field of ViewPager. If the lookup or the set fails, the error
            // is only logged and ViewPager keeps its own scroller and timing.
            val field = ViewPager::class.java.getDeclaredField("mScroller")
            field.isAccessible = true
            field.set(this, scroller)
        } catch (e: Exception) {
            ULog.e("ChatHistoryView", "Error setting mScroller: ${e.message}")
        }

        addOnPageChangeListener(object : OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Reaching a page clears both flags, so a later settle check will not pull the pager
            // away from a page the user chose.
            override fun onPageSelected(position: Int) {
                if (position == 1) {
                    chatContext.analytics().logPageShow("topic_list")
                }
                // 清理pending标志，防止在页面切换完成后仍然强制设置位置
                pendingOpen = false
                pendingClose = false
            }

            override fun onPageScrollStateChanged(state: Int) {
                // 当滚动状态变为IDLE时（滚动动画完全结束后），检查并强制设置抽屉位置
                if (state == SCROLL_STATE_IDLE) {
                    // Posted rather than called directly, so the check runs on a later pass of the
                    // message loop.
                    post(settleRunnable)
                }
            }
        })
    }

    // 抽屉位置敲定检查
    private val settleRunnable = Runnable { enforceDrawerPosition() }

    /**
     * Removes any queued copy first, so the idle post and the delayed post do not both act.
     * Example: closeDrawer sets pendingClose, and the scroll ends idle on item 1; this then jumps
     * to 0 without animation.
     */
    private fun enforceDrawerPosition() {
        removeCallbacks(settleRunnable)
        if (pendingOpen && currentItem != 1) {
            ULog.w("DrawerViewPager", "Drawer open animation not completed, force setting to position 1")
            setCurrentItem(1, false)
            pendingOpen = false
        } else if (pendingClose && currentItem != 0) {
            ULog.w("DrawerViewPager", "Drawer close animation not completed, force setting to position 0")
            setCurrentItem(0, false)
            pendingClose = false
        }
    }

    /**
     * Jumps straight to page 0 and cancels any queued settle check. pendingClose stays true until
     * onPageSelected clears it.
     */
    override fun resetToFirstPage() {
        if (isDrawerOpen) {
            val now = System.currentTimeMillis()
            if (now - lastToggleTime > 300) {
                lastToggleTime = now
            }
            pendingClose = true
            pendingOpen = false
            setCurrentItem(0, false) // 不带动画，直接切换
            removeCallbacks(settleRunnable)
        }
    }

    /**
     * Acts only when the drawer is open. The 450 ms delay leaves a margin past the fixed 300 ms
     * scroll before the position is enforced.
     */
    override fun closeDrawer() {
        if (isDrawerOpen) {
            val now = System.currentTimeMillis()
            if (now - lastToggleTime > 300) {
                lastToggleTime = now
            }
            pendingClose = true
            pendingOpen = false
            setCurrentItem(0, true) // 带动画平滑关闭抽屉
            // 延迟检查确保收起动画正确完成
            postDelayed(settleRunnable, 450) // 略大于动画的300ms+缓冲时间
        }
    }

    override fun isDrawerOpen(): Boolean =
        currentItem == 1

    val isRightDrawerOpen: Boolean
        get() = isDrawerOpen()

    /**
     * While the drawer is closed, a MOVE more than touchSlop away from the down point in either
     * direction returns false without reaching ViewPager's intercept logic. Smaller moves, and all
     * moves while the drawer is open, use the default interception.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // 分页控制被禁用或处于全屏会话时，不拦截触摸事件
        if (!pagingEnabled || chatContext.isFullSession()) {
            ULog.i("DrawerViewPager", "onInterceptTouchEvent: return false")
            return false
        }
        var handled = false
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                touchStartX = ev.x
                handled = super.onInterceptTouchEvent(ev)
            }

            MotionEvent.ACTION_MOVE -> {
                val dx = ev.x - touchStartX
                val now = System.currentTimeMillis()
                if (!isDrawerOpen && dx < -touchSlop) {
                    handled = false
                } else {
                    // A rightward drag past the slop while the drawer is open only refreshes
                    // lastToggleTime; the event is still handed to super below.
                    if (isDrawerOpen && dx > touchSlop && now - lastToggleTime > 300) lastToggleTime = now
                    if (!isDrawerOpen && dx > touchSlop) {
                        handled = false
                    } else {
                        handled = super.onInterceptTouchEvent(ev)
                    }
                }
            }

            else -> {
                // 确保非滑动操作能正常传递
                handled = super.onInterceptTouchEvent(ev)
            }
        }
        return handled
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // 分页控制被禁用或处于全屏会话时，不处理触摸事件
        if (!pagingEnabled || chatContext.isFullSession()) {
            return false
        }
        // 将事件传递给ViewPager处理
        return super.onTouchEvent(ev)
    }

    fun setDrawerStateListener(listener: DrawerStateListener?) {
    }

    /**
     * 设置抽屉视图
     */
    fun setDrawerView(drawer: View) {
        // The view is forwarded only if the current adapter is a DrawerPagerAdapter; otherwise it
        // is just stored here.
        drawerView = drawer
        (adapter as? DrawerPagerAdapter)?.setDrawer(drawer)
    }

    override fun setPagingEnabled(enabled: Boolean) {
        pagingEnabled = enabled
    }

}
