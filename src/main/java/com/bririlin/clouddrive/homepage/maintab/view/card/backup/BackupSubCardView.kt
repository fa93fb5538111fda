/*
 * Shows one of three children below a 1px divider: a speed-mode guide, an empty-state guide, or a
 * vertical ViewPager2 carousel of backed-up devices. setSubCardType creates each child on first
 * use and toggles visibility. With more than one item the carousel scrolls endlessly: the adapter
 * reports Int.MAX_VALUE pages and binds position modulo the list size, while currentPosition keeps
 * growing. Auto-scroll runs on a main-looper Handler that re-posts scrollTask every 5000 ms while
 * autoScrolling is true. setSmartListData starts it; stopAutoScroll, detaching from the window, or
 * switching away stops it.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.backup

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.alrivik.feature.clouddrive.backup.SpeedGuideType
import com.alrivik.ui.resource.ResourceUtil
import uiutil.setThrottledClickListener

/**
 * 设备备份子卡片。
 *
 * 根据当前 [SubCardType] 在「极速模式引导」「智能引导」「设备列表」三种状态间切换，
 * 并统一承接轮播滚动控制与上层回调转发。
 */
class BackupSubCardView(context: Context) : FrameLayout(context) {

    /**
     * Divider, 1px tall and full width. It is the first child, so later children are stacked above
     * it.
     */
    private val lineView = View(context)

    /** 设备备份列表轮播宿主。 */
    private var viewPager: ViewPager2? = null

    /** 无内容引导态。 */
    private var emptyView: BackupDeviceEmptyView? = null

    /** 设备备份列表轮播适配器。 */
    private var bannerAdapter: BannerAdapter? = null

    /** 主线程轮播定时器载体。 */
    private var handler: Handler? = null

    /** 当前轮播位置。 */
    private var currentPosition = 0

    /** 底层向上回调的事件监听器。 */
    private var listener: BackupSubCardListener? = null

    /** 极速模式引导子卡片。 */
    private var speedGuideView: BackupSpeedModeGuideView? = null

    /** 轮播自动滚动使用的平滑滚动器。 */
    private var smoothScroller: RecyclerView.SmoothScroller? = null

    /** 轮播 item 列表数据源。 */
    var items: MutableList<BackupDeviceData> = mutableListOf()

    /** 轮播滚动使用的 layout manager 引用。 */
    private var layoutManager: RecyclerView.LayoutManager? = null

    /** 轮播自动滚动开关。 */
    private var autoScrolling = false

    /**
     * A single lazy instance, so removeCallbacks in stopAutoScroll removes exactly what was
     * posted. Each tick pre-increments currentPosition. With 3 items at position 4, the target
     * becomes 5, which binds items[5 % 3] = items[2]. If the reflection lookup failed,
     * smoothScroller and layoutManager are null: the pager does not move, but the tick still
     * re-posts and counts up.
     */
    private val scrollTask: Runnable by lazy {
        Runnable {
            // 平滑滚动到下一项，并继续定时
            if (autoScrolling) {
                val position = ++currentPosition
                smoothScroller?.targetPosition = position
                layoutManager?.startSmoothScroll(smoothScroller)
                handler?.postDelayed(getScrollRunnable(), 5000)
            }
        }
    }

    init {
        // 添加分割线
        lineView.apply {
            addView(this, LayoutParams(LayoutParams.MATCH_PARENT, 1))
        }
        // 初始化主题
        refreshTheme()
    }

    private fun getScrollRunnable() = scrollTask

    /** 返回当前正在轮播中的设备数据。 */
    fun getCurrentItem(): BackupDeviceData? {
        if (viewPager?.visibility == VISIBLE) {
            // coerceAtLeast(1) avoids a division by zero on an empty list, where getOrNull then
            // returns null. Example: position 7 with 3 items gives items[1].
            return items.getOrNull(currentPosition % items.size.coerceAtLeast(1))
        }
        return null
    }

    /** 向后滚动一页的轮播项。 */
    fun scrollToNext() {
        // Jumps without animation. It is skipped for 0 or 1 item because the adapter then has no
        // extra pages to move into.
        if (items.size <= 1) return
        viewPager?.setCurrentItem(++currentPosition, false)
    }

    /** 刷新子卡片各主题相关颜色。 */
    fun refreshTheme() {
        // When called from init, every child field is still null, so only the divider is colored;
        // the children color themselves when they are created or attached.
        lineView.setBackgroundColor(ResourceUtil.getColor("Line"))
        // 更新空视图
        emptyView?.applyTheme()
        // 更新ViewPager2内所有View（重点）
        bannerAdapter?.onThemeChanged()
        // 更新极速模式引导
        speedGuideView?.applyTextColor()
    }

    /** 停止轮播自动滚动。 */
    fun stopAutoScroll() {
        autoScrolling = false
        // Clearing the flag first also makes a tick that is already running do nothing.
        handler?.removeCallbacks(getScrollRunnable())
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops the timer so the handler no longer re-posts this view's task while it is off
        // screen. After reattach, auto-scroll restarts only on the next setSmartListData call with
        // more than one item.
        stopAutoScroll()
    }

    /** 设置子卡片内部交互事件监听器。 */
    fun setOnCardListener(listener: BackupSubCardListener) {
        this.listener = listener
    }

    /** 用最新设备列表替换轮播数据源，并按需开启自动滚动。 */
    fun setSmartListData(dataList: List<BackupDeviceData>) {
        // oldList is the same object as items and is filled in place, so the adapter reads the new
        // data. The diff is calculated before the list is cleared.
        val oldList = items
        val productsDiffCallback = BackupDeviceDiffCallback(oldList, dataList)
        val diffResult = DiffUtil.calculateDiff(productsDiffCallback)
        // Crossing the one-item boundary changes the item count between the list size and
        // Int.MAX_VALUE, which a diff cannot describe. Going from 1 item to 3 items therefore
        // takes notifyDataSetChanged.
        val wasEndless = oldList.size > 1
        oldList.clear()
        oldList.addAll(dataList)
        bannerAdapter?.let {
            if (wasEndless == (oldList.size > 1)) diffResult.dispatchUpdatesTo(it) else it.notifyDataSetChanged()
        }
        // Starts only when not already running, so repeated updates neither reset the 5s delay nor
        // post the task twice. The handler exists only after SMART_LIST has been shown.
        if (!autoScrolling && oldList.size > 1) {
            // Clears any stale pending post before the flag is set.
            stopAutoScroll()
            autoScrolling = true
            handler?.postDelayed(getScrollRunnable(), 5000)
        } else if (oldList.size <= 1) {
            stopAutoScroll()
        }
    }

    /**
     * 设置极速模式引导文案类型
     *
     * @param type 引导状态类型
     */
    fun setSpeedGuideType(type: SpeedGuideType) {
        // Does nothing until SPEED_MODE_GUIDE has created the guide view.
        speedGuideView?.setSpeedGuideType(type)
    }

    /** 根据当前子卡片类型切换展示状态。 */
    fun setSubCardType(subCardType: SubCardType) {
        when (subCardType) {
            SubCardType.SPEED_MODE_GUIDE -> {
                // Created once, then reused by later switches.
                if (speedGuideView == null) {
                    val guideView = BackupSpeedModeGuideView(context)
                    guideView.setThrottledClickListener { onSpeedGuideClick(it) }
                    speedGuideView = guideView
                    addView(
                        guideView,
                        LayoutParams(
                            LayoutParams.MATCH_PARENT,
                            LayoutParams.MATCH_PARENT
                        )
                    )
                }
                speedGuideView?.visibility = VISIBLE
                emptyView?.visibility = GONE
                // stopAutoScroll runs only if the carousel has been created.
                viewPager?.apply {
                    visibility = GONE
                    stopAutoScroll()
                }
                visibility = VISIBLE
            }

            SubCardType.SMART_GUIDE -> {
                if (emptyView == null) {
                    val deviceEmptyView = BackupDeviceEmptyView(context)
                    deviceEmptyView.setThrottledClickListener { onEmptyViewClick(it) }
                    emptyView = deviceEmptyView
                    addView(
                        deviceEmptyView,
                        LayoutParams(
                            LayoutParams.MATCH_PARENT,
                            LayoutParams.MATCH_PARENT
                        )
                    )
                }
                emptyView?.visibility = VISIBLE
                viewPager?.apply {
                    visibility = GONE
                    stopAutoScroll()
                }
                speedGuideView?.visibility = GONE
                visibility = VISIBLE
            }

            SubCardType.SMART_LIST -> {
                // The adapter copies listener only here, so setOnCardListener must be called
                // before the first SMART_LIST switch for item clicks to reach it.
                if (viewPager == null) {
                    bannerAdapter = BannerAdapter()
                    bannerAdapter?.listener = listener
                    val pager = ViewPager2(context).apply {
                        // Vertical paging with user swipes disabled, so pages change only through
                        // code.
                        orientation = ViewPager2.ORIENTATION_VERTICAL
                        layoutParams = LayoutParams(
                            LayoutParams.MATCH_PARENT,
                            LayoutParams.MATCH_PARENT
                        )
                        offscreenPageLimit = 1
                        adapter = bannerAdapter
                        this.isUserInputEnabled = false
                    }
                    // 设置切换动画
                    pager.setPageTransformer(FadePageTransformer())
                    // Keeps currentPosition equal to the page ViewPager2 settles on, including
                    // programmatic jumps and smooth scrolls.
                    pager.registerOnPageChangeCallback(BackupPageChangeListener(this))

                    try {
                        // 使用反射来获取RecyclerView和LayoutManager以实现慢速滑动
                        val field = ViewPager2::class.java.getDeclaredField("mRecyclerView")
                        field.setAccessible(true)
                        val recyclerView = field[pager] as RecyclerView

                        smoothScroller = SlowSmoothScroller(context)
                        layoutManager = recyclerView.layoutManager
                    } catch (e: Exception) {
                        e.toString()
                    }
                    viewPager = pager
                    handler = Handler(Looper.getMainLooper())
                    addView(viewPager)
                }
                // Auto-scroll is not started here; setSmartListData starts it.
                emptyView?.visibility = GONE
                speedGuideView?.visibility = GONE
                viewPager?.visibility = VISIBLE
                visibility = VISIBLE
            }

            else -> {
                // Any other SubCardType hides the whole card.
                visibility = GONE
                stopAutoScroll()
            }
        }
    }

    private fun onEmptyViewClick(it: View) {
        // Passes null, which tells the listener the empty guide was clicked rather than a device
        // item.
        listener?.onItemUpdated(null)
    }

    private fun onSpeedGuideClick(it: View) {
        listener?.onSpeedModeGuideClick()
    }

    /** 轮播页切换回调，用于实时同步当前展示位置。 */
    class BackupPageChangeListener(
        private val view: BackupSubCardView
    ) : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            // A nested class, not an inner one, so it gets the card through its constructor.
            view.currentPosition = position
        }
    }

    /**
     * An inner class, so it reads the card's items list directly.
     */
    inner class BannerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private var recyclerView: RecyclerView? = null
        var listener: BackupSubCardListener? = null
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val context = parent.context
            val itemView = BannerItemView(context).apply {
                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
            }
            return BannerViewHolder(itemView)
        }

        override fun getItemCount(): Int {
            // 0 items gives 0, 1 item gives 1, and 2 or more give Int.MAX_VALUE for endless
            // paging.
            return if (items.size <= 1) items.size else Int.MAX_VALUE
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as BannerViewHolder).bind(items[position % items.size])
        }

        inner class BannerViewHolder(private val bannerView: BannerItemView) :
            RecyclerView.ViewHolder(bannerView) {

            fun bind(item: BackupDeviceData) {
                val deviceName = item.deviceName
                val homeUrl = item.deviceIcons?.homeUrl ?: ""
                val iconResId = BackupDisplayHelper.getDeviceIconRes(item.deviceType, item.subDeviceType)
                // A positive count shows "<count>项", -1 shows the view-details prompt, and 0 or
                // any other negative value shows nothing.
                val desc = if (item.lastBackupFileCount > 0) {
                    "${item.lastBackupFileCount}项"
                } else if (item.lastBackupFileCount == -1) {
                    "去查看"
                } else ""

                bannerView.bind(deviceName, " 备份成功", homeUrl, iconResId, desc)

                // 点击事件
                bannerView.setThrottledClickListener {
                    listener?.onItemUpdated(item)
                }
            }

            fun onThemeChanged() {
                bannerView.refreshTextColors()
            }
        }

        override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
            super.onAttachedToRecyclerView(recyclerView)
            this.recyclerView = recyclerView
        }

        override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
            super.onDetachedFromRecyclerView(recyclerView)
            this.recyclerView = null
        }

        /** 主题切换时，遍历当前可见 item 同步刷新颜色。 */
        fun onThemeChanged() {
            // Refreshes only the children currently laid out; holders attached later are refreshed
            // in onViewAttachedToWindow.
            recyclerView?.layoutManager?.let { layoutManager ->
                for (i in 0 until layoutManager.childCount) {
                    layoutManager.getChildAt(i)?.let { view ->
                        (recyclerView!!.getChildViewHolder(view) as? BannerViewHolder)?.onThemeChanged()
                    }
                }
            }
        }

        override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
            (holder as BannerViewHolder).let {
                super.onViewAttachedToWindow(holder)
                holder.onThemeChanged()
            }
        }
    }
}
