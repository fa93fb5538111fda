/*
 * Draws a page indicator as a full-width track with a fixed-width selected bar that slides along
 * it through translationX. bindViewPager registers one page-change callback. Its scroll, select
 * and idle events each turn a page position into a 0–1 progress (position divided by pageCount -
 * 1) and pass it to updateIndicatorOffset, which also notifies onProgressChangeListener. The track
 * width comes from the view's own width minus padding, so the first positioning on each path runs
 * in a posted task after layout. The bar stays where it is until trackWidth and pageCount are both
 * positive.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.icongrid.component

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.viewpager2.widget.ViewPager2
import com.bririlin.browser.R
import com.alrivik.ui.resource.ResourceUtil
import dimen.DimenUtils
import progress.listener.ProgressListener

/**
 * 进度指示器：底部轨道条 + 选中条，选中条随绑定的 ViewPager2 滑动进度平移
 */
class CDIconGridIndicatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ProgressListener {

    private var viewPager: ViewPager2? = null

    /**
     * Callback registered on viewPager; a non-null value marks a completed bind, which lets a
     * repeat bind of the same pager skip registering again.
     */
    private var pageChangeCallback: ViewPager2.OnPageChangeCallback? = null

    /**
     * Read from the adapter at bind time or set by setPageCount; the callbacks read it live, so a
     * later change alters their progress maths at once.
     */
    private var pageCount = 0

    private val normalBar: View = View(context)
    private val selectedBar: View = View(context)

    private val barHeight = DimenUtils.dpToPx(3)
    private val selectedBarWidth = DimenUtils.dpToPx(8)

    /**
     * Usable track length in pixels; it stays 0 until measured, and while it is 0 the bar is not
     * positioned.
     */
    private var trackWidth = 0
    /**
     * Kept as a single instance so removeCallbacks can cancel a pending sync before another is
     * posted, leaving at most one queued.
     */
    private val syncRunnable = Runnable { syncWithPager() }

    /** 进度变化监听 */
    var onProgressChangeListener: OnProgressChangeListener? = null

    /**
     * 进度变化回调
     * @param progress 页码除以 (totalCount - 1)，范围 0~1（单条时恒为 0）
     */
    fun interface OnProgressChangeListener {
        fun onProgressChanged(progress: Float)
    }

    init {
        setMinimumHeight(DimenUtils.dpToPx(16))

        if (ResourceUtil.isDarkMode()) {
            // 深色模式
            normalBar.setBackgroundResource(R.drawable.bg_indicator_bar_normal_dark)
            selectedBar.setBackgroundResource(R.drawable.bg_indicator_bar_selected_dark)
        } else {
            // 浅色模式
            normalBar.setBackgroundResource(R.drawable.bg_indicator_bar_normal)
            selectedBar.setBackgroundResource(R.drawable.bg_indicator_bar_selected)
        }

        // The track stretches to full width, while the selected bar gets its own fixed-width
        // params; both are vertically centred, and the bar is added second so it draws over the
        // track.
        LayoutParams(LayoutParams.MATCH_PARENT, barHeight, Gravity.CENTER_VERTICAL).let {
            addView(normalBar, it)
            addView(
                selectedBar,
                LayoutParams(selectedBarWidth, barHeight, Gravity.CENTER_VERTICAL)
            )
        }

        // Width is still zero during construction, so the first positioning waits until after
        // layout.
        post {
            initLayout()
        }
    }

    private fun initLayout() {
        trackWidth = width - paddingLeft - paddingRight
        moveToPage(0)
    }

    /** 根据 ViewPager 当前 item 同步更新指示器位置 */
    private fun syncWithPager() {
        val pager = viewPager ?: return
        trackWidth = width - paddingLeft - paddingRight
        val width = getWidth()
        val currentPosition = pager.currentItem
        val count = pageCount
        // Example: currentItem 2 of 5 pages gives 2 / 4 = 0.5; a single page gives 0.
        val progress = if (count > 1) {
            ((currentPosition + 0f) / (count - 1)).coerceIn(0f, 1f)
        } else 0f
        updateIndicatorOffset(progress)
    }

    private fun layoutAtPage(page: Int) {
        trackWidth = width - paddingLeft - paddingRight
        moveToPage(page)
    }

    /**
     * 绑定 ViewPager2。相同 ViewPager 时只更新 pageCount 并补一次 sync，不重复注册 callback。
     */
    fun bindViewPager(viewPager2: ViewPager2) {
        // Same pager already bound: only the count is refreshed and a sync re-posted, so no second
        // callback is registered.
        if (this.viewPager == viewPager2 && pageChangeCallback != null) {
            pageCount = viewPager2.adapter?.itemCount ?: 0
            removeCallbacks(syncRunnable)
            post(syncRunnable)
            return
        }
        unbindViewPager()
        this.viewPager = viewPager2
        pageCount = viewPager2.adapter?.itemCount ?: 0
        // With no adapter or no items the pager is stored, but no callback is registered and no
        // sync is posted.
        if (pageCount <= 0) return

        val callback = object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // Example: 3 pages, position 1, offset 0.5 gives 1.5 / 2 = 0.75.
                val progress = if (pageCount <= 1) 0f else
                    ((position + positionOffset) / (pageCount - 1)).coerceIn(0f, 1f)
                updateIndicatorOffset(progress)
            }
            override fun onPageSelected(position: Int) {
                val progress = if (pageCount <= 1) 0f else
                    ((position + 0f) / (pageCount - 1)).coerceIn(0f, 1f)
                // While dragging or settling, onPageScrolled drives the bar; only a selection made
                // in the idle state moves it here.
                if (viewPager2.scrollState == ViewPager2.SCROLL_STATE_IDLE)
                    updateIndicatorOffset(progress)
            }
            override fun onPageScrollStateChanged(state: Int) {
                // Snaps the bar to the exact current page when scrolling stops, replacing any
                // fractional position from the last scroll event.
                if (state == ViewPager2.SCROLL_STATE_IDLE) {
                    val current = viewPager2.getCurrentItem()
                    val progress = if (pageCount <= 1) 0f else
                        ((current + 0f) / (pageCount - 1)).coerceIn(0f, 1f)
                    updateIndicatorOffset(progress)
                }
            }
        }
        pageChangeCallback = callback
        viewPager2.registerOnPageChangeCallback(callback)
        removeCallbacks(syncRunnable)
        post(syncRunnable)
    }

    fun unbindViewPager() {
        removeCallbacks(syncRunnable)
        // Unregisters only when both a pager and a callback exist.
        viewPager?.let { pager ->
            pageChangeCallback?.let { cb -> pager.unregisterOnPageChangeCallback(cb) }
        }
        viewPager = null
        pageChangeCallback = null
    }

    /**
     * 根据滚动进度 0～1 更新选中条位置，并回调 [onProgressChangeListener]。
     */
    private fun updateIndicatorOffset(progress: Float) {
        val p = progress.coerceIn(0f, 1f)
        // The bar moves only after layout has produced a track width, but the listener is notified
        // in every case.
        if (pageCount > 0 && trackWidth > 0) {
            val lp = (selectedBar.layoutParams as LayoutParams).apply {
                width = selectedBarWidth
                height = barHeight
                gravity = Gravity.CENTER_VERTICAL
            }
            selectedBar.layoutParams = lp
            if (pageCount == 1) {
                // 单条时选中条居中（与 moveToPage 一致）
                selectedBar.translationX = paddingLeft + (trackWidth - selectedBarWidth) / 2f
            } else {
                // Example: trackWidth 48px, selectedBarWidth 24px and progress 0.75 put the bar at
                // paddingLeft + 18px; progress 1 puts its right edge at the track end.
                val maxTx = (trackWidth - selectedBarWidth).toFloat()
                selectedBar.translationX = paddingLeft + maxTx * p
            }
        }
        onProgressChangeListener?.onProgressChanged(p)
    }

    /**
     * Same placement as updateIndicatorOffset, but from a page index: maxTx is split into
     * pageCount - 1 equal steps. The page is not clamped and the listener is not called.
     */
    private fun moveToPage(page: Int) {
        if (pageCount > 0 && trackWidth > 0) {
            val lp = (selectedBar.layoutParams as LayoutParams).apply {
                width = selectedBarWidth
                height = barHeight
                gravity = Gravity.CENTER_VERTICAL
            }
            selectedBar.layoutParams = lp
            if (pageCount == 1) {
                selectedBar.translationX = paddingLeft + (trackWidth - selectedBarWidth) / 2f
            } else {
                val maxTx = (trackWidth - selectedBarWidth).toFloat()
                selectedBar.translationX = paddingLeft + maxTx / (pageCount - 1).toFloat() * page
            }
        }
    }

    /**
     * The count is stored immediately, and positioning waits for a posted pass so the width is
     * known.
     */
    fun setPageCount(count: Int, page: Int = 0) {
        pageCount = count
        post {
            layoutAtPage(page)
        }
    }

    /**
     * Reapplies the dark or light bar backgrounds for the current mode, using the same choice as
     * init.
     */
    override fun onFinished() {
        if (ResourceUtil.isDarkMode()) {
            // 深色模式
            normalBar.setBackgroundResource(R.drawable.bg_indicator_bar_normal_dark)
            selectedBar.setBackgroundResource(R.drawable.bg_indicator_bar_selected_dark)
        } else {
            // 浅色模式
            normalBar.setBackgroundResource(R.drawable.bg_indicator_bar_normal)
            selectedBar.setBackgroundResource(R.drawable.bg_indicator_bar_selected)
        }
    }
}
