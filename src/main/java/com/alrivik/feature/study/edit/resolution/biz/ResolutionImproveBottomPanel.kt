/*
 * Horizontal filter picker for the resolution-improve screen. It reads its filter list from a
 * helper in the session extras and keeps a previous and a current selection. On creation it either
 * reselects the type the view model reports or applies the helper's default, then reports a page
 * show. Clicks and cancelSelection move between the two selections, and confirmSelection reports
 * the current one through the item listener with the confirm flag set.
 */
package com.alrivik.feature.study.edit.resolution.biz

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alrivik.feature.study.edit.ResolutionImproveFilterConfigHelper
import com.alrivik.feature.study.edit.view.Level3BottomPanel
import com.alrivik.feature.study.edit.view.filter.FilterItem
import params.OpenParam
import util.DimenUtil

@SuppressLint("ViewConstructor")
class ResolutionImproveBottomPanel(
    context: Context,
    val openParam: OpenParam,
    val viewModel: ResolutionImproveViewModel,
    val onItemClickListener: (FilterItem, Boolean, Boolean) -> Unit,
    val onCancelListener: (FilterItem) -> Unit
) : Level3BottomPanel(context) {


    /**
     * The previous fields hold what cancelSelection restores, and the current fields hold what
     * confirmSelection reports. Both start at 4096, the value the second init block tests for.
     */
    private var previousFilterType = 4096
    private var currentFilterType = 4096
    private var previousIndex = 0
    private var currentIndex = 0

    /**
     * If this extras entry is missing, the list below is empty and the panel shows no items; an
     * entry of another type fails the cast.
     */
    private val configHelper = openParam.session.extras.get("resolution_improve_filter_config_helper")
        as ResolutionImproveFilterConfigHelper?
    private var filters: List<FilterItem> = configHelper?.filters ?: ArrayList<FilterItem>()
    /**
     * A click moves the current selection into previous before recording the new one, so
     * cancelSelection returns to the item picked just before the last click, not necessarily the
     * initial one.
     */
    private val adapter: FilterAdapter = FilterAdapter(filters) { item, index ->
        previousFilterType = currentFilterType
        previousIndex = currentIndex
        currentFilterType = item.filterType
        currentIndex = index
        adapter.setSelectedIndex(index)
        onItemClickListener.invoke(item, false, false)
    }
    private val recyclerView = RecyclerView(context).apply {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        adapter = this@ResolutionImproveBottomPanel.adapter
        overScrollMode = View.OVER_SCROLL_NEVER
        isHorizontalScrollBarEnabled = false
    }

    init {
        contentFrame.apply {
            setPadding(DimenUtil.dp(13f), DimenUtil.dp(17f), DimenUtil.dp(13f), DimenUtil.dp(13f))
            addView(
                recyclerView, FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                )
            )
        }
    }

    /**
     * Property initializers and init blocks run in source order, so this block runs after the
     * adapter and recycler view exist. Only the default branch invokes the item listener, passing
     * true as the third flag.
     */
    init {
        previousFilterType = ResolutionImproveCodes.toFilterCode(viewModel.resolveCurrentType())
        previousIndex = findFilterPosition(previousFilterType)
        if (previousFilterType == 4096) {
            // No earlier choice: apply the helper's default filter
            currentFilterType = configHelper?.paperImageType ?: 4096
            currentIndex = findFilterPosition(currentFilterType)
            adapter.setSelectedIndex(currentIndex)
            filters.getOrNull(currentIndex)?.let { onItemClickListener.invoke(it, false, true) }
        }else {
            currentFilterType = previousFilterType
            currentIndex = previousIndex
            adapter.setSelectedIndex(currentIndex)
        }
        ResolutionVisualStats.reportClarityPageShow(filters.getOrNull(currentIndex)?.filterType ?: 0)
        scrollToFilter(currentIndex)
    }

    private fun findFilterPosition(type: Int): Int {
        // An unknown type, or an empty list, gives index 0. For example, with types [7, 9],
        // looking up 3 returns 0, and callers use getOrNull so an empty list causes no call.
        return filters.indexOfFirst { it.filterType == type }.takeIf { it >= 0 } ?: 0
    }

    override fun setupContent() {
    }

    /**
     * The cancel listener receives the item being abandoned before the selection reverts.
     */
    fun cancelSelection() {
        filters.getOrNull(currentIndex)?.let { onCancelListener.invoke(it) }
        currentIndex = previousIndex
        currentFilterType = previousFilterType
        adapter.setSelectedIndex(currentIndex)
        scrollToFilter(currentIndex)
    }

    fun confirmSelection() {
        // The item is looked up by type rather than by currentIndex, so a type missing from the
        // list confirms the first filter.
        filters.getOrNull(findFilterPosition(currentFilterType))?.let { onItemClickListener.invoke(it, true, false) }
    }

    /**
     * smoothScrollToPosition returns Unit, so the fallback runs only when the layout manager is
     * not a LinearLayoutManager.
     */
    fun scrollToFilter(position: Int) {
        (recyclerView.layoutManager as? LinearLayoutManager)?.smoothScrollToPosition(
            recyclerView,
            null,
            position
        ) ?: recyclerView.scrollToPosition(position)
    }
}
