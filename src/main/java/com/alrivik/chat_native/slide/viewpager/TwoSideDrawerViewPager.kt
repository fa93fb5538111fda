/*
 * A three-page ViewPager (left drawer, main content, right drawer) whose open state is read
 * directly from currentItem. Its touch handlers pass gestures to ViewPager only while paging is
 * enabled and the chat edit helper is idle. Construction starts a lifecycle-bound collection of
 * history updates that calls closeDrawer on each event. It also swaps ViewPager's private scroller
 * for FixedDurationScroller, so page animations run for SCROLLER_DURATION. A page listener posts
 * autoCloseRunnable whenever scrolling goes idle and passes state and selection changes to the
 * delegate.
 */
package com.alrivik.chat_native.slide.viewpager

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.core.view.ViewCompat
import androidx.lifecycle.coroutineScope
import androidx.viewpager.widget.ViewPager
import animation.CubicBezierInterpolator
import com.uc.sdk.ulog.ULog
import com.alrivik.chat_native.ChatContext

/**
 * ViewConstructor lint is suppressed because the only constructor takes the flow source and chat
 * context, so the view can be built in code but not inflated from XML.
 */
@SuppressLint("ViewConstructor")
class TwoSideDrawerViewPager(
    context: Context,
    val historyViewModel: PageUpdateFlowSource,
    val chatContext: ChatContext
) : ViewPager(context), SlidePagerController {

    /**
     * 抽屉状态监听器，用于状态变更时通知外部
     */
    interface DrawerStateListener

    class DrawerSide

    // 抽屉关闭时最后一次记录的滑动时间戳
    private var lastLeftSwipeTime = 0L

    // 抽屉打开时最后一次记录的滑动时间戳
    private var lastRightSwipeTime = 0L

    // 控制ViewPager是否允许滑动，默认允许
    private var pagingEnabled = true

    // 页面变化事件的转发对象
    private val onPageChangedListenerDelegate: ViewPager.OnPageChangeListener? = null

    // 初始化ViewPager
    init {
        // 通过协程在chatContext生命周期中收集历史数据更新事件
        // 当收到更新事件时，调用closeDrawer()方法
        chatContext.lifecycle.coroutineScope.launchWhenStarted {
            // launchWhenStarted suspends this collection while the lifecycle is below STARTED and
            // cancels it on destroy, so updates close the drawer only while the screen is started.
            historyViewModel.observeUpdates().collect {
                closeDrawer()
            }
        }

        // 设置无障碍委托
        ViewCompat.setAccessibilityDelegate(this, SafeViewPagerDelegate())

        // 创建自定义插值器，实现平滑的动画效果
        val interpolator = CubicBezierInterpolator(0.25f, 0.1f, 0.25f, 1.0f)

    // 创建自定义滚动器，设置动画效果和持续时间
        val scroller = FixedDurationScroller(context, interpolator)
        // ViewPager has no public setter for its scroller, so the private mScroller field is
        // replaced by reflection, and the smooth page scrolls it drives then use the fixed
        // duration.
        try {
            val scrollerField = ViewPager::class.java.getDeclaredField("mScroller")
            scrollerField.isAccessible = true
            scrollerField.set(this, scroller)
        } catch (e: Exception) {
            // If the lookup or assignment throws, ViewPager keeps its own scroller and default
            // durations, and construction carries on.
            ULog.e(TwoSideDrawerViewPager.TAG, "Error setting mScroller: ${e.message}")
        }

    // 添加页面变化监听器
        addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                // 0 equals ViewPager.SCROLL_STATE_IDLE, so autoCloseRunnable is posted each time a
                // drag or settle finishes.
                if (state == 0) {
                    post(autoCloseRunnable)
                }
                onPageChangedListenerDelegate?.onPageScrollStateChanged(state)
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                onPageChangedListenerDelegate?.onPageSelected(position)
            }
        })
    }

    // 系统触摸滑动阈值
    private val touchSlop: Int = ViewConfiguration.get(context).scaledTouchSlop

    // 页面滚动停止后投递的任务，执行时清除自身的待处理回调
        private val autoCloseRunnable = Runnable {
            // Running it removes any other queued copies, so several idle transitions posted close
            // together result in one run.
            clearPendingCallbacks()
    }

    // 清除待处理的回调
    private fun clearPendingCallbacks() {
        removeCallbacks(autoCloseRunnable)
    }

    /**
     * True while the chat edit helper is not idle; both touch handlers then ignore gestures, so
     * the pager cannot be swiped during editing.
     */
    private fun isEntryShow() = !chatContext.editHelper.isIdle()

    /**
     * 关闭指定侧的抽屉
     * @param drawerSide 要关闭的抽屉侧边
     * @param needSmooth 是否使用平滑动画
     */
    private fun setDrawerClosed(drawerSide: DrawerSide?, needSmooth: Boolean = true) {
    }

    /**
     * 无动画关闭抽屉，并清除待处理的回调
     */
    override fun resetToFirstPage() {
        setDrawerClosed(drawerSide = null, needSmooth = false)
        setDrawerClosed(drawerSide = null, needSmooth = false)
        // Drops any autoCloseRunnable already posted by an idle scroll state so it does not run
        // after the reset.
        clearPendingCallbacks()
    }

    /**
     * 检查是否有任何抽屉处于打开状态
     * @return 如果左抽屉或右抽屉有一个打开，则返回true
     */
    override fun isDrawerOpen(): Boolean {
        // The middle page, index 1, counts as closed; only indices 0 and 2 count as open.
        return isLeftDrawerOpen() || isRightDrawerOpen()
    }

    /**
     * 检查左侧抽屉是否打开
     * @return 如果当前页是左抽屉页，则返回true
     */
    fun isLeftDrawerOpen(): Boolean {
        return currentItem == Companion.DRAWER_LEFT
    }

    /**
     * 检查右侧抽屉是否打开
     * @return 如果当前页是右抽屉页，则返回true
     */
    fun isRightDrawerOpen(): Boolean {
        return currentItem == Companion.DRAWER_RIGHT
    }

    // 记录触摸开始的X坐标，用于手势判断
    private var touchStartX = 0f

    /**
     * 拦截触摸事件，实现抽屉的手势控制
     * 主要处理快速滑动事件，以及手势有效性判断
     *
     * @param ev 触摸事件
     * @return 是否拦截事件
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // 如果滑动被禁用或编辑器显示中，不拦截事件
        if (!pagingEnabled || isEntryShow()) {
            // Returning before super means ViewPager never sees these events, so it cannot begin a
            // drag from them.
            ULog.i("DrawerViewPager", "onInterceptTouchEvent: return false")
            return false
        }

        when (ev.action) {
            // 记录触摸开始的X坐标
            MotionEvent.ACTION_DOWN -> {
                touchStartX = ev.x
            }

            // 检测快速滑动手势
            MotionEvent.ACTION_MOVE -> {
                // Positive means the finger moved right of the down point; e.g. a start of 100 and
                // now 130 with a touchSlop of 24 gives 30 > 24, a right swipe.
                val deltaX = ev.x - touchStartX  // 计算水平移动距离
                val currentTime = System.currentTimeMillis()

                if (isDrawerOpen()) { // 抽屉打开时
                    // 滑动超过阈值时记录时间戳
                    if (deltaX < -touchSlop) { // 左滑
                        // A stamp is refreshed at most once per 300 ms: a move 200 ms after the
                        // last stamp leaves it, one 350 ms after replaces it. While open, both
                        // directions update lastRightSwipeTime.
                        if (currentTime - lastRightSwipeTime > 300) {
                            lastRightSwipeTime = currentTime
                        }
                    } else if (deltaX > touchSlop) { // 右滑
                        if (currentTime - lastRightSwipeTime > 300) {
                            lastRightSwipeTime = currentTime
                        }
                    }
                } else {
                    // While closed, both directions update lastLeftSwipeTime, with the same 300 ms
                    // spacing.
                    if (deltaX < -touchSlop) {  // 左滑
                        if (currentTime - lastLeftSwipeTime > 300) {
                            lastLeftSwipeTime = currentTime
                        }
                    } else if (deltaX > touchSlop) { // 右滑
                        if (currentTime - lastLeftSwipeTime > 300) {
                            lastLeftSwipeTime = currentTime
                        }
                    }
                }
            }
        }

        // 尝试进行正常的拦截处理，出现异常时不拦截
        return try {
            // Any exception from ViewPager's own interception is swallowed, so that event counts
            // as not intercepted and goes on to the children.
            super.onInterceptTouchEvent(ev)
        } catch (ex: Exception) {
            return false
        }
    }

    /**
     * 处理触摸事件
     * 实现ViewPager的滑动处理
     *
     * @param ev 触摸事件
     * @return 是否消费事件
     */
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // Uses the same gate as interception; when it fails, the event is reported unconsumed and
        // ViewPager does not move the page.
        return if (pagingEnabled && !isEntryShow()) {
            super.onTouchEvent(ev)
        } else {
            false
        }
    }


    /**
     * 设置抽屉状态监听器
     *
     * @param listener 抽屉状态监听器
     */
    fun setDrawerStateListener(listener: DrawerStateListener?) {
    }

    /**
     * 关闭抽屉
     * 使用平滑动画过渡
     */
    override fun closeDrawer() {
        // Called by the history update flow and by TwoSideMainContentAlphaLayout on a tap; uses
        // the default smooth animation.
        setDrawerClosed(drawerSide = null)
        setDrawerClosed(drawerSide = null)
    }

    /**
     * 设置ViewPager是否允许滑动
     * 用于在特定场景下禁用抽屉交互
     *
     * @param enabled 是否启用滑动
     */
    override fun setPagingEnabled(enabled: Boolean) {
        // Both touch handlers read this on every event, so a change applies from the next event.
        pagingEnabled = enabled
    }

    companion object {
        /**
         * Page indices used against currentItem and against onPageScrolled positions in
         * TwoSideMainContentAlphaLayout: 0 is the left drawer, 1 the main content, 2 the right
         * drawer.
         */
        const val DRAWER_LEFT = 0
        // 定义ViewPager的页面索引
        const val DRAWER_MIDDLE = 1
        const val DRAWER_RIGHT = 2
        private const val TAG = "ChatHistoryView"

        // 抽屉切换动画的持续时间（毫秒）
        const val SCROLLER_DURATION = 300
    }
}
