/*
 * Shows a horizontal strip of filter items, with an optional pinned first item in its own list,
 * and keeps one selected item. setFilterConfigs splits the items between a pinned adapter and a
 * main adapter and selects one. selectConfig updates both adapters and, when the main list
 * changes, calls scheduleScrollTo. That stores the target and posts a debounced runnable to jump
 * or smooth-scroll to it. Scroll events the user causes are reported to the listener as the first
 * fully visible item, and scrollSuppressed mutes them while a programmatic scroll runs.
 * Paid-feature tips pop over an item through the shared PopLayer, limited by a frequency limiter.
 */
package com.alrivik.feature.study.edit.view.filter

import android.content.Context
import android.graphics.Rect
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alrivik.feature.study.edit.CyleRioContext
import com.alrivik.feature.study.edit.CyleRioFrequencyLimiter
import com.alrivik.feature.study.edit.CyleRioStat
import com.alrivik.feature.study.edit.result.PaperImageType
import com.alrivik.feature.study.edit.view.IPopLayer
import com.alrivik.feature.study.edit.view.PopLayer
import com.alrivik.feature.study.edit.view.PopSingleTipsView
import util.DimenUtil

class FilterListView(
    context: Context,
    private val editContext: CyleRioContext,
    private val popLayer: PopLayer,
) : FrameLayout(context), FilterListHost {
    private val mainRecyclerView: RecyclerView
    private val fixedRecyclerView: RecyclerView

    private val mainLayoutManager: LinearLayoutManager
    private val fixedLayoutManager: LinearLayoutManager
    private val itemDecoration: ItemSpacingDecoration

    private var selectedConfig: FilterItem? = null
    /**
     * Holds the selection in place just before the latest change.
     */
    private var lastSelectedConfig: FilterItem? = null
    private var listener: FilterItemListener? = null
    private var tipsView: PopSingleTipsView? = null
    /**
     * Holds the item whose tip is showing; compared by identity so the same tip is not shown
     * twice.
     */
    private var tipsConfig: FilterItem? = null

    private var filterAdapter: FilterListAdapter? = null
    private var fixedAdapter: PinnedFilterAdapter? = null

    /**
     * Holds an index into the main adapter, which excludes a pinned first item.
     */
    private var targetPosition = 0
    private var configs: List<FilterItem>? = null

    private var viewStyle: ViewStyle = ViewStyle.NORMAL

    /**
     * While true, onScrolled reports nothing, so a programmatic scroll does not look like a user
     * scroll.
     */
    private var scrollSuppressed = false
    private var centerOnScroll = false
    private var smoothScrollPending = false
    /**
     * Reads the target fields when it runs, so only the latest scheduleScrollTo call has effect.
     * It scrolls only when the target is not fully visible or centring is asked for; otherwise it
     * just clears the suppression flag.
     */
    private val scrollRunnable = Runnable {
        val first = mainLayoutManager.findFirstCompletelyVisibleItemPosition()
        val last = mainLayoutManager.findLastCompletelyVisibleItemPosition()
        if (targetPosition < first || targetPosition > last || centerOnScroll) {
            if (smoothScrollPending) {
                val scroller = SnapSmoothScroller(context)
                scroller.setCenterAligned(centerOnScroll)
                scroller.targetPosition = targetPosition
                mainLayoutManager.startSmoothScroll(scroller)
            } else if (!centerOnScroll) {
                mainRecyclerView.scrollToPosition(targetPosition)
            } else {
                val view = mainLayoutManager.findViewByPosition(first)
                // When no view is laid out at the first position, a default width is used instead.
                val w = if (view != null) mainLayoutManager.getDecoratedMeasuredWidth(view) else FilterItemView.DEFAULT_WIDTH
                // Example: a 1080 px list and a 200 px item give an offset of 440, which places
                // the item in the middle.
                val s = mainRecyclerView.measuredWidth / 2f - w / 2f
                mainLayoutManager.scrollToPositionWithOffset(targetPosition, s.toInt())
            }
        } else {
            scrollSuppressed = false
        }
    }

    init {
        mainRecyclerView = RecyclerView(context)
        val mainRecyclerViewContainer = LinearLayout(context)
        mainRecyclerViewContainer.orientation = LinearLayout.HORIZONTAL
        mainLayoutManager = LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false)
        mainRecyclerView.layoutManager = mainLayoutManager
        itemDecoration = ItemSpacingDecoration()
        mainRecyclerView.addItemDecoration(itemDecoration)
        fixedRecyclerView = RecyclerView(context)
        fixedLayoutManager = LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false)
        fixedRecyclerView.layoutManager = fixedLayoutManager
        fixedRecyclerView.visibility = GONE
        val lp = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
        // This 12 dp margin takes the place of the start spacing that ItemSpacingDecoration gives
        // only in the NORMAL style.
        lp.leftMargin = DimenUtil.dpToPxI(12.0f)
        mainRecyclerViewContainer.addView(fixedRecyclerView, lp)
        mainRecyclerViewContainer.addView(mainRecyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        val flp = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        flp.topMargin = DimenUtil.dpToPxI(42.0f)
        flp.bottomMargin = DimenUtil.dpToPxI(8.0f)
        flp.gravity = Gravity.BOTTOM
        addView(mainRecyclerViewContainer, flp)
        // The listener is attached only to the main list; scrolling in the pinned list reports
        // nothing.
        mainRecyclerView.addOnScrollListener(SelectionScrollListener())
    }

    private fun onCloseTipsClicked(view: View) {
        dismissTipsView()
        CyleRioStat.reportPayTipsOff(editContext.buildBaseParams())
    }

    fun getLastSelectFilterConfig(): FilterItem? {
        return lastSelectedConfig
    }

    fun getSelectConfig(): FilterItem? {
        return selectedConfig
    }

    fun getSelectIndex(): Int {
        // Returns an index into the full config list, pinned item included, or -1 when nothing is
        // loaded or selected.
        val items = configs ?: return -1
        val index = items.indexOf(selectedConfig)
        return index
    }

    fun releaseAdapters() {
        filterAdapter?.cancelAnimations()
        fixedAdapter?.cancelAnimations()
    }

    fun refreshLayout() {
    }

    /**
     * Clearing tipsConfig lets the same item show its tip again later.
     */
    fun dismissTipsView() {
        tipsView?.let { popLayer.dismissIfCurrent(it) }
        tipsConfig = null
    }

    /**
     * The main list is searched first. Only views laid out at that moment are highlighted; an
     * off-screen match is left unchanged.
     */
    fun highlightItemByType(@PaperImageType type: Int) {
        val mainIndex = filterAdapter?.indexOfImageType(type) ?: -1
        if (mainIndex >= 0) {
            val mainView = mainLayoutManager.findViewByPosition(mainIndex) as FilterItemView?
            mainView?.highlight()
            return
        }
        val fixIndex = fixedAdapter?.indexOfImageType(type) ?: -1
        if (fixIndex >= 0) {
            val fixView = fixedLayoutManager.findViewByPosition(fixIndex) as FilterItemView?
            fixView?.highlight()
        }
    }

    fun findConfigByType(@PaperImageType type: Int): FilterItem? {
        val items = configs ?: return null
        // A type of -1 is treated as no type, so it never matches.
        if (type == -1) {
            return null
        }
        return items.firstOrNull { it.imageType == type }
    }

    fun scheduleScrollTo(
        config: FilterItem,
        smoothScroll: Boolean,
        suppressScrollCallback: Boolean,
        centerAligned: Boolean,
    ) {
        // Items held only in the pinned adapter are never scrolled to.
        val adapter = filterAdapter ?: return
        val index = adapter.indexOfItem(config)
        if (index < 0) {
            return
        }
        centerOnScroll = centerAligned
        targetPosition = index
        if (smoothScroll) {
            smoothScrollPending = true
            scrollSuppressed = suppressScrollCallback
            mainRecyclerView.removeCallbacks(scrollRunnable)
        } else {
            smoothScrollPending = false
            scrollSuppressed = false
        }
        mainRecyclerView.removeCallbacks(scrollRunnable)
        // Posting with a delay debounces repeated calls: each one cancels the pending run before
        // posting a new one.
        mainRecyclerView.postDelayed(scrollRunnable, 50)
    }

    fun showPopTipsView(config: FilterItem, filterItemView: FilterItemView) {
        val tipsConfig = config.payTipsConfig
        if (tipsConfig == null) {
            dismissTipsView()
            return
        }
        // Returns early only when this same item's tip is already shown.
        if (this.tipsConfig === config) {
            return
        }
        // Each show counts as one toward the source's frequency limit.
        if (CyleRioFrequencyLimiter.shouldShow(tipsConfig.source, tipsConfig.count, tipsConfig.duration)) {
            CyleRioFrequencyLimiter.recordShow(tipsConfig.source, 1)
            if (null == tipsView) {
                tipsView = PopSingleTipsView(context)
            } else {
                // One tips view is reused; an existing one is dismissed before it is filled again.
                dismissTipsView()
            }
            val tipsView = tipsView!!
            tipsView.setOnCloseClickListener { onCloseTipsClicked(it) }
            this.tipsConfig = config
            tipsView.setTips(tipsConfig.key)
            popLayer.setPopView(tipsView)
            CyleRioStat.reportFilterPayTipsShow(editContext.buildBaseParams())
            popLayer.showAt(filterItemView, true, IPopLayer.PopGravity.CENTER, null)
        } else {
            dismissTipsView()
        }
    }

    fun setFilterConfigs(configs: List<FilterItem>?, selectPosition: Int) {
        // A null list is ignored and leaves the current adapters and selection in place.
        if (configs == null) {
            return
        }
        this.configs = configs
        // Cleared so that the selectConfig call at the end never stops on the identity check.
        selectedConfig = null
        // The style depends only on the first item's isFixedFirst flag.
        val style = if (configs.isNotEmpty() && configs[0].isFixedFirst) {
            ViewStyle.FIXE_FIRST
        } else {
            ViewStyle.NORMAL
        }
        viewStyle = style
        itemDecoration.setViewStyle(viewStyle)
        var leftConfigs: List<FilterItem>? = null
        if (viewStyle == ViewStyle.FIXE_FIRST) {
            fixedRecyclerView.visibility = VISIBLE
            fixedAdapter = PinnedFilterAdapter(listOf(configs[0]), editContext, this)
            fixedAdapter!!.setItemListener(listener)
            fixedAdapter!!.setFirstItemHighlight(true)
            fixedRecyclerView.adapter = fixedAdapter
            // With a single pinned item there is nothing left, so the main list is hidden below
            // and filterAdapter becomes null.
            if (configs.size > 1) {
                leftConfigs = configs.subList(1, configs.size)
            }
            fixedAdapter!!.selectItem(selectedConfig)
        } else {
            leftConfigs = configs
            fixedRecyclerView.visibility = GONE
            fixedRecyclerView.adapter = null
            fixedAdapter = null
        }

        if (leftConfigs == null) {
            mainRecyclerView.visibility = GONE
            filterAdapter = null
        } else {
            mainRecyclerView.visibility = VISIBLE
            filterAdapter = FilterListAdapter(leftConfigs, editContext, this)
            filterAdapter!!.setItemListener(listener)
            // Highlighting of the first item goes to whichever list holds configs[0].
            filterAdapter!!.setFirstItemHighlight( viewStyle == ViewStyle.NORMAL)
            filterAdapter!!.selectItem(selectedConfig)
            mainRecyclerView.adapter = filterAdapter
        }
        // selectPosition must be a valid index into configs, or the list access throws. The first
        // selection jumps without animation and centres the item.
        selectConfig(configs[selectPosition], animated = false, centerAligned = true, suppressStats = false)
    }

    fun setSelectionVisible(visible: Boolean) {
        filterAdapter?.setPrivacyMode(visible)
        fixedAdapter?.setPrivacyMode(visible)
    }

    fun setEditable(editable: Boolean) {
        filterAdapter?.setEditable2(editable)
        fixedAdapter?.setEditable2(editable)
    }

    /**
     * Stored so that adapters created later by setFilterConfigs get the same listener.
     */
    fun setListener(listener: FilterItemListener?) {
        this.listener = listener
        filterAdapter?.setItemListener(listener)
        fixedAdapter?.setItemListener(listener)
    }

    fun refreshItem(config: FilterItem?): Boolean {
        val mainChanged = filterAdapter?.setRecentItem(config) ?: false
        val fixedChanged = fixedAdapter?.setRecentItem(config) ?: false
        // Both adapters are always asked, and the result is true if either one changed.
        return mainChanged || fixedChanged
    }

    fun selectConfig(
        config: FilterItem?,
        animated: Boolean,
        centerAligned: Boolean,
        suppressStats: Boolean,
    ): Boolean {
        var updated = false
        val items = configs
        // Items that are not in the current list are rejected, as well as null.
        if (config == null || items == null || !items.contains(config)) {
            return false
        }
        if (selectedConfig === config) {
            return false
        }
        // The previous selection is kept before it is replaced.
        lastSelectedConfig = selectedConfig
        selectedConfig = config
        updated = filterAdapter?.selectItem(config) ?: false
        // A scroll is scheduled only when the main adapter reports a change, so choosing the
        // pinned item does not move the main list.
        if (updated) {
            scheduleScrollTo(config, animated, suppressStats, centerAligned)
        }
        updated = updated or (fixedAdapter?.selectItem(config) ?: false)
        return updated
    }

    enum class ViewStyle {
        FIXE_FIRST,
        NORMAL
    }

    class ItemSpacingDecoration : RecyclerView.ItemDecoration() {
        private var viewStyle: ViewStyle? = null

        fun setViewStyle(viewStyle: ViewStyle?) {
            this.viewStyle = viewStyle
        }

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val adapter = parent.adapter ?: return
            val position = parent.getChildAdapterPosition(view)
            // The last item gets 12 dp at its end so it does not touch the edge.
            if (position == adapter.itemCount - 1) {
                outRect.right = DimenUtil.dpToPxI(12.0f)
            }
            if (viewStyle == ViewStyle.NORMAL && position == 0) {
                outRect.left = DimenUtil.dpToPxI(12.0f)
            }
        }
    }

    /**
     * Reports the item at the first fully visible position once each time that position changes
     * during a horizontal scroll.
     */
    inner class SelectionScrollListener : RecyclerView.OnScrollListener() {
        private var lastPosition = -1
        private var deferred = false

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // After a scroll starts while suppressed, every callback is ignored until the list is
            // idle again, even if the flag clears partway.
            if (deferred) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    deferred = false
                }
                return
            }
            if (scrollSuppressed && newState != RecyclerView.SCROLL_STATE_IDLE) {
                deferred = true
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            if (scrollSuppressed || deferred || dx == 0) {
                return
            }
            val first = mainLayoutManager.findFirstCompletelyVisibleItemPosition()
            // Deduplicates reports: the same first position is not reported twice in a row.
            if (first == lastPosition) {
                return
            }
            lastPosition = first
            val item = filterAdapter?.getItem(lastPosition)
            if (null != item) {
                listener?.onItemScrolled(item)
            }
        }
    }

    inner class SnapSmoothScroller(context: Context) : CenterSmoothScroller(context) {
        override fun getHorizontalSnapPreference(): Int {
            // Aligns the target with the list start when centring is off, because the base
            // onTargetFound uses this preference.
            return SNAP_TO_START
        }

        /**
         * Clearing the flag is posted so it happens after the last scroll callbacks of this
         * animation.
         */
        override fun onStop() {
            super.onStop()
            // The snap scroll is over: scroll callbacks are reported again.
            mainRecyclerView.post { scrollSuppressed = false }
        }
    }

    /**
     * Kept as its own subtype so the pinned list's adapter can be told apart from the main one by
     * type.
     */
    private class PinnedFilterAdapter(configs: List<FilterItem>, editContext: CyleRioContext, filterListContext: FilterListHost) : FilterListAdapter(configs, editContext, filterListContext)
}
