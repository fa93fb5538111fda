/*
 * Shows a 48dp-high horizontal strip of tool tabs in a RecyclerView and tracks which tab is
 * selected. Adapter clicks come back through TabSelectCallback, and code can select a tab by enum
 * through selectTab. Both paths end in setSelectedPosition, the only place that changes the
 * selection. It keeps the current and previous item, scrolls to the tab, tells the adapter to
 * highlight it and then notifies the listener. The initial item is selected in a posted call after
 * construction.
 */
package com.alrivik.feature.study.edit.view.tab

import android.annotation.SuppressLint
import android.content.Context
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bririlin.browser.R
import com.alrivik.ui.resource.ResourceUtil
import scan.edit.support.AiCommandController
import ui.tooltab.TabSelectedListener
import ui.tooltab.TabSmoothScroller
import ui.tooltab.ToolTabAdapter
import ui.tooltab.ToolTabInfo
import util.DimenUtil

@SuppressLint("ViewConstructor")
class ToolTabBar(context: Context, private val initSelectItem: ToolTabItemEnum = ToolTabItemEnum.ITEM_SUGGEST, fromAllTools: Boolean = false) : FrameLayout(context) {

    private lateinit var mTabList: RecyclerView

    private lateinit var mAdapter: ToolTabAdapter

    /**
     * Holds the item that was selected before the current one; setSelectedPosition writes it, and
     * it stays null until a second distinct tab is chosen.
     */
    var lastSelectItem: ToolTabItemEnum? = null

    /**
     * Stays null until the first selection; it can only be changed through setSelectedPosition.
     */
    var selectTabItem: ToolTabItemEnum? = null
        private set

    var onTabSelectedListener: TabSelectedListener? = null

    init {
        layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(48f))
        mTabList = RecyclerView(context).apply {
            layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT).also {
                // In all-tools mode the strip gets a wider leading margin only; otherwise it gets
                // a small margin on both sides.
                if (fromAllTools) {
                    it.marginStart = ResourceUtil.getDimension(R.dimen.dd20).toInt()
                } else {
                    it.marginStart = ResourceUtil.getDimension(R.dimen.dd01).toInt()
                    it.marginEnd = ResourceUtil.getDimension(R.dimen.dd01).toInt()
                }
            }
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            mAdapter = ToolTabAdapter(initSelectItem, fromAllTools)
            // Routes every adapter click back into setSelectedPosition with smooth scrolling.
            mAdapter.clickCallback = TabSelectCallback(this@ToolTabBar)
            adapter = mAdapter
        }
        mTabList.overScrollMode = RecyclerView.OVER_SCROLL_NEVER
        addView(mTabList)

        // Select the initial item on the next message, after construction has finished
        post { selectInitialItem() }
    }

    /**
     * Because this runs from a posted message, tabs given to setTabItemList right after
     * construction are already present when the initial item is looked up.
     */
    private fun selectInitialItem() {
        selectTab(initSelectItem)
    }

    /**
     * Scans the adapter's tabs and counts positions over all of them; for tabs [SUGGEST, FILTER,
     * ADJUST], selectTab(ADJUST) passes (ADJUST info, 2). A null or absent item does nothing, and
     * a later duplicate match is ignored because the item is already selected.
     */
    fun selectTab(ttie: ToolTabItemEnum?) {
        if (ttie == null) {
            return
        }
        var position = 0
        mAdapter.tabs.forEach { data ->
            if (data.action == ttie) {
                val pair = data to position
                setSelectedPosition(pair)
            }

            position++
        }
    }

    /**
     * Reselecting the current item does nothing, so the listener is not called again for the same
     * tab.
     */
    fun setSelectedPosition(value: Pair<ToolTabInfo, Int>, isSmoothScroll: Boolean = true) {
        val intValue = value.second
        val ttie = value.first.action
        if (selectTabItem != value.first.action) {
            lastSelectItem = selectTabItem
            selectTabItem = ttie

            if (isSmoothScroll) {
                // The cast relies on the LinearLayoutManager installed in init.
                val scroller = TabSmoothScroller(mTabList.context)
                scroller.targetPosition = intValue
                (mTabList.layoutManager as LinearLayoutManager).startSmoothScroll(scroller)
            } else {
                mTabList.scrollToPosition(intValue)
            }

            mAdapter.updateSelectedTab(ttie)

            // The listener runs last, after the state, scroll and highlight have been updated.
            onTabSelectedListener?.onTabSelected(value.first)
        }

    }

    fun setClickItemEnable(enable: Boolean) {
        mAdapter.updateClickEnable(enable)
    }

    /**
     * Replaces the adapter's list and passes each tab's subtitle to
     * AiCommandController.addSelectedKey; the current selection is not reset.
     */
    fun setTabItemList(tabs: MutableList<ToolTabInfo>) {
        mAdapter.tabs = tabs
        tabs.forEach {
            AiCommandController.addSelectedKey(it.subtitle)
        }
    }

    fun getTabItemDataList(): MutableList<ToolTabInfo> = mAdapter.tabs as MutableList<ToolTabInfo>

    fun getTabListView(): RecyclerView = mTabList

}
