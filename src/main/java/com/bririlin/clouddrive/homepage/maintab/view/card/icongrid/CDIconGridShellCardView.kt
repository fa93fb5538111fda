/*
 * Hosts the home icon-grid card as a MileVexHost. resetCardState builds a
 * CDIconGridWithIndicatorView, takes its ViewPager2 and indicator, and asks CDHomeGridIconCMSModel
 * for a snapshot. applySnapshot stores the icons and either updates the existing IconGridAdapter
 * or builds one if onCardResume has already run, so whichever of the two happens second creates
 * the adapter. setAdapter feeds the indicator's progress into bannerProgressListener, which
 * resizes the shell and moves the indicator, and the page callback reports swipe direction. Attach
 * and detach re-bind that callback, guarded so it is registered at most once.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.icongrid

import android.content.Context
import android.os.Message
import android.os.Parcelable
import android.util.AttributeSet
import android.util.SparseArray
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import clouddrive.home.refreshAdapters
import app.milevex.MileVexHost
import com.bririlin.clouddrive.homepage.contract.card.ContainerPosition
import com.bririlin.clouddrive.homepage.maintab.view.card.icongrid.component.CDIconGridIndicatorView
import com.bririlin.clouddrive.homepage.maintab.view.card.icongrid.component.CDIconGridWithIndicatorView
import com.alrivik.feature.clouddrive.CloudDriveStats
import app.clouddrive.navi.IconGridAdapter
import app.flutter.cover.setTopMargin
import app.milevex.MileVexHost.MileVexDefaults

/**
 * 首页“金刚位”卡片 View
 */
class CDIconGridShellCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), MileVexHost {

    /**
     * Set in resetCardState, which also adds it as a child; viewPager and indicator are taken from
     * it.
     */
    private lateinit var iconGridWithIndicatorView: CDIconGridWithIndicatorView

    /**
     * Receives the indicator's scroll progress; the default instance below turns it into shell
     * height and indicator margin.
     */
    interface OnBannerProgressChangeListener {
        fun onProgress(progress: Float)
    }

    /**
     * Reading these lateinit fields before resetCardState throws, which is why the attach, detach
     * and getScrollRatio paths check isInitialized first.
     */
    private lateinit var viewPager: ViewPager2
    private lateinit var indicator: CDIconGridIndicatorView

    /**
     * Copied from the latest snapshot and passed to IconGridAdapter when it is built or updated.
     */
    private var themeSwitch: Int = 0

    /**
     * Only onCardResume sets this, and only to true; applySnapshot builds the adapter only once it
     * is true.
     */
    private var isVisible2 = false

    /**
     * True once any snapshot has been applied, even the empty fallback; onCardResume waits for it
     * before building the adapter.
     */
    private var hasLoadData = false
    /**
     * Keeps pageChangeCallback from being registered twice, because registerPageCallback runs from
     * both setAdapter and onAttachedToWindow.
     */
    private var pageCallbackRegistered = false
    private var currentPage = 0

    /**
     * Null until first built; after that, new snapshots go through updateIcons instead of creating
     * another adapter.
     */
    private var adapter: IconGridAdapter? = null
    private var dataList: List<CDHomeGridIcon> = emptyList()

    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            // A higher page is reported as slide left and a lower page as slide right; reselecting
            // the same page reports nothing. For example, going from page 0 to page 1 reports
            // left.
            if (position > currentPage) {
                CloudDriveStats.reportPageStat(
                    "page_clouddrive_home",
                    "homepage",
                    "tool",
                    "scroll",
                    "tool_scroll",
                    null,
                    hashMapOf("slide" to "left")
                )
            } else if (position < currentPage) {
                CloudDriveStats.reportPageStat(
                    "page_clouddrive_home",
                    "homepage",
                    "tool",
                    "scroll",
                    "tool_scroll",
                    null,
                    hashMapOf("slide" to "right")
                )
            }
            currentPage = position
        }
    }

    /**
     * countdown is 1 at progress 0 and 0 at progress 1. Shell height therefore runs from 93 + 80 =
     * 173 down to 93, and the indicator margin from 158 down to 80; at progress 0.5 they are 133
     * and 119.
     */
    private var bannerProgressListener: OnBannerProgressChangeListener? = object : OnBannerProgressChangeListener {
        override fun onProgress(progress: Float) {
            val countdown = 1 - progress
            MileVexDefaults.applyShellHeight(this@CDIconGridShellCardView, 93 + countdown * 80)
            indicator.setTopMargin(80 + 78 * countdown)
        }
    }

    fun getOnBannerProgressChangeListener(): OnBannerProgressChangeListener? = bannerProgressListener

    fun setOnBannerProgressChangeListener(listener: OnBannerProgressChangeListener?) {
        bannerProgressListener = listener
    }

    override fun getLowVisibleThreshold(): Float = 0.1f

    override fun getVisibleThreshold(): Float = 0.5f

    fun getViewPager(): ViewPager2 = viewPager
    override fun getShellHeightDp(): Float = super.getShellHeightDp()
    override fun isShellVisible(): Boolean = super.isShellVisible()
    override fun getShellOrder(): Int? = super.getShellOrder()

    override fun initRootView(): View = this

    override fun onIndexChanged(prevVisibilityIndex: Int, currentVisibilityIndex: Int) {}

    override fun hideCard() {}

    override fun getCardKey(): String = "BannerWithIndicatorView"

    /**
     * The height argument is ignored; the call only triggers refreshAdapters.
     */
    override fun setContainerHeight(height: Int) {
        refreshAdapters()
    }

    override fun dispatchRestoreInstanceState(container: SparseArray<Parcelable>) {
        try {
            super.dispatchRestoreInstanceState(container)
            // Re-derives progress from the restored page. With 5 pages on item 2, the listener
            // gets 2 / 4 = 0.5. With one page or none, nothing is sent, which avoids dividing by
            // zero.
            val adapterCount = viewPager.adapter?.itemCount ?: 0
            if (adapterCount > 1) {
                bannerProgressListener?.onProgress(viewPager.currentItem.toFloat() / (adapterCount - 1))
            }
        } catch (e: Exception) {
            // do nothing
        }
    }

    override fun resetCardState() {
        iconGridWithIndicatorView = CDIconGridWithIndicatorView(this.context)
        viewPager = iconGridWithIndicatorView.viewPager
        indicator = iconGridWithIndicatorView.indicator
        this.addView(iconGridWithIndicatorView)

        // The local-unavailable path and a null result both apply an empty snapshot with
        // themeSwitch 0, so hasLoadData becomes true either way.
        CDHomeGridIconCMSModel.requestSnapshot(
            onLocalUnavailable = { applySnapshot(CDHomeGridIconSnapshot(0, emptyList())) },
            onResult = { snapshot ->
                if (snapshot == null) {
                    applySnapshot(CDHomeGridIconSnapshot(0, emptyList()))
                } else {
                    applySnapshot(snapshot)
                }
            }
        )
    }

    private fun applySnapshot(snapshot: CDHomeGridIconSnapshot) {
        themeSwitch = snapshot.themeSwitch
        dataList = snapshot.icons
        hasLoadData = true
        // The local copy lets the null check smart-cast the mutable property.
        val a = adapter
        if (a != null) {
            a.updateIcons(themeSwitch, dataList)
        } else if (isVisible2) {
            // 可见后再初始化 Adapter
            adapter = IconGridAdapter(context, themeSwitch, dataList).also { setAdapter(it) }
        }
    }

    fun setAdapter(adapter: RecyclerView.Adapter<*>) {
        // Unbinds the indicator and removes the callback before swapping the adapter, then
        // restores both once the progress listener is set.
        unregisterPageCallback()
        viewPager.adapter = adapter
        indicator.onProgressChangeListener = object : CDIconGridIndicatorView.OnProgressChangeListener {
            override fun onProgressChanged(progress: Float) {
                // Reads the field at call time, so a listener set later through
                // setOnBannerProgressChangeListener still gets progress, and null silences it.
                bannerProgressListener?.onProgress(progress)
            }
        }
        registerPageCallback()
    }

    private fun registerPageCallback() {
        // The indicator is rebound on every call, even when the page callback is already
        // registered.
        indicator.bindViewPager(viewPager)
        if (!pageCallbackRegistered) {
            // Seeds currentPage from the pager so the first selection is compared against the
            // actual page.
            currentPage = viewPager.currentItem
            viewPager.registerOnPageChangeCallback(pageChangeCallback)
            pageCallbackRegistered = true
        }
    }

    private fun unregisterPageCallback() {
        indicator.unbindViewPager()
        if (pageCallbackRegistered) {
            viewPager.unregisterOnPageChangeCallback(pageChangeCallback)
            pageCallbackRegistered = false
        }
    }

    override fun getInitFlag(): Boolean = super.getInitFlag()
    override fun onCardAttached() {}
    override fun refresh() {}

    override fun getCardContainerWidthPx(): Int = super.getCardContainerWidthPx()
    override fun getMileVexState(): Boolean = super.getMileVexState()
    override fun setMileVexState(shown: Boolean) { super.setMileVexState(shown) }
    override fun onCardDetached() {
        super.onCardDetached()
    }

    override fun onCardPause() {}

    override fun onCardResume() {
        isVisible2 = true
        // If data has not arrived yet, applySnapshot will build the adapter, because isVisible2 is
        // now true.
        if (!hasLoadData) return
        if (adapter == null) {
            adapter = IconGridAdapter(context, themeSwitch, dataList).also { setAdapter(it) }
        }
    }

    override fun getContainerPosition(): ContainerPosition = ContainerPosition.CONTAINER_BODY
    /**
     * Returns 93 past the first page, and 173 on the first page or before the pager exists; these
     * match the end values of the default shell height.
     */
    override fun getScrollRatio(): Float {
        return if (::viewPager.isInitialized && viewPager.currentItem > 0) {
            93f
        } else {
            173f
        }
    }

    override fun isCardExpanded(): Boolean = true
    override fun onCardClick() {}

    override fun onMessage(msg: Int, message: Message) {
        super.onMessage(msg, message)
    }

    override fun onNotification(notification: Int, message: Message) {
        super.onNotification(notification, message)
    }
    /**
     * Assumes resetCardState has run, since indicator is read here without an isInitialized check.
     */
    override fun onFinished() {
        adapter?.notifyDataSetChanged()
        indicator.onFinished()
    }
    override fun onCardRefresh() {
    }
    override fun onCardExpand() {
    }
    override fun onVisibilityChanged2(isVisible2: Boolean) {
    }
    override fun onCardCollapse() {
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Re-registers only when an adapter is set, restoring what onDetachedFromWindow removed.
        if (::viewPager.isInitialized && ::indicator.isInitialized && viewPager.adapter != null) {
            registerPageCallback()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (::viewPager.isInitialized && ::indicator.isInitialized) {
            unregisterPageCallback()
        }
    }

}
