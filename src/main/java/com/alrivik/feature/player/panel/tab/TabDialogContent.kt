/*
 * A side or bottom dialog panel that lists tabs in a vertical list and has a fixed cancel button
 * at the bottom. The caller passes a TabLayer to setData. This hands the tabs to the private
 * adapter and marks the row whose tabId matches the layer's selected tab. Row clicks and the
 * cancel tap only forward to the callbacks passed in, so the caller decides what selecting or
 * closing does. The panel's size depends on showFrom: a bottom sheet is 400dp tall and full width,
 * while any other side fills the height and uses anthologyPanelWidth.
 */
package com.alrivik.feature.player.panel.tab

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bririlin.kmp.kmp_clouddrive.video.PanelTabInfo
import com.bririlin.kmp.kmp_clouddrive.video.TabLayer
import com.alrivik.feature.player.ui.dialog.VideoDialogContent
import com.alrivik.feature.player.ui.layers.ShowFrom
import com.alrivik.ui.resource.ResourceUtil
import functional.Callback2
import util.DimenUtils

class TabDialogContent(
    context: Context,
    showFrom: ShowFrom,
    private val anthologyPanelWidth: Int,
    onItemClick: Callback2<in PanelTabInfo, Unit>,
    onCancelClick: () -> Unit
) : VideoDialogContent(context, showFrom) {

    private val recyclerView = RecyclerView(context)
    /**
     * Receives the click callback directly, so a row tap reports the tapped PanelTabInfo without
     * changing the highlight itself.
     */
    private val adapter: DialogTabAdapter = DialogTabAdapter(onItemClick)

    init {
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        recyclerView.adapter = adapter
        contentContainer.addView(recyclerView, FrameLayout.LayoutParams(-1, -1).apply {
            // The 90dp margin keeps the list clear of the cancel button, which is 50dp tall and
            // sits 20dp above the bottom, leaving a 20dp gap.
            bottomMargin = DimenUtils.dp(90f)
        })

        val cancelView = TextView(context).apply {
            layoutParams = FrameLayout.LayoutParams(-1, DimenUtils.dp(50f)).apply {
                gravity = Gravity.BOTTOM
                leftMargin = DimenUtils.dp(20f)
                rightMargin = DimenUtils.dp(20f)
                bottomMargin = DimenUtils.dp(20f)
            }
            background = ResourceUtil.getRoundCornerDrawable(
                DimenUtils.dp(12f), DimenUtils.dp(12f), DimenUtils.dp(12f), DimenUtils.dp(12f), 0x1affffff
            )
            setTextColor(Color.WHITE)
            text = "取消"
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            typeface = Typeface.DEFAULT_BOLD
            gravity = Gravity.CENTER
        }
        contentContainer.addView(cancelView)
        // The cancel tap is only forwarded to onCancelClick; closing the dialog is up to the
        // caller.
        cancelView.setOnClickListener(TabDialogClickListener(onCancelClick))
    }

    override fun getContentView(): View {
        return this
    }

    /**
     * A bottom sheet gets a fixed 400dp height, and any other side fills the parent height.
     */
    override fun getPanelHeight(): Int {
        return if (showFrom == ShowFrom.Bottom) {
            DimenUtils.dp(400f)
        } else {
            ViewGroup.LayoutParams.MATCH_PARENT
        }
    }

    /**
     * The mirror of getPanelHeight: full width from the bottom, otherwise the width given by the
     * caller.
     */
    override fun getPanelWidth(): Int {
        return if (showFrom == ShowFrom.Bottom) {
            ViewGroup.LayoutParams.MATCH_PARENT
        } else {
            anthologyPanelWidth
        }
    }

    /**
     * Finds the selected row by comparing each tab's tabId with the layer's selected tab. For
     * example, with ids [a, b, c] and b selected, the index is 1, row 1 is highlighted and
     * scrolled into view. A null layer clears both the items and the highlight.
     */
    fun setData(data: TabLayer?) {
        adapter.setItems(data?.tabs)
        if (data == null) {
            adapter.setSelectedIndex(-1)
            return
        }
        var index = -1
        for ((i, tabInfo) in data.tabs.withIndex()) {
            if (tabInfo.data.tabId == data.selectedTab?.data?.tabId) {
                index = i
                break
            }
        }
        adapter.setSelectedIndex(index)
        recyclerView.scrollToPosition(index)
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }

    /**
     * Holds the tab list and at most one highlighted position, where -1 means none.
     */
    private class DialogTabAdapter(
        private val onItemClick: Callback2<in PanelTabInfo, Unit>,
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private var items = emptyList<PanelTabInfo>()
        private var selectedIndex = -1
        /**
         * Refreshes only the old and the new row. Going from 2 to 0 refreshes rows 2 and 0 and
         * returns true. Going from 2 to -1 refreshes row 2 and returns false. Setting the same
         * index again does nothing and returns false.
         */
        fun setSelectedIndex(index: Int): Boolean {
            if (selectedIndex == index) return false
            val old = selectedIndex
            selectedIndex = index
            if (old >= 0) {
                notifyItemChanged(old)
            }
            if (selectedIndex >= 0) {
                notifyItemChanged(selectedIndex)
                return true
            }
            return false
        }

        fun setItems(items: List<PanelTabInfo>?) {
            // A null list is stored as empty, so getItemCount and onBindViewHolder never see null.
            this.items = items ?: emptyList()
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = items[position]
            val container = (holder as TabItemViewHolder).view
            container.setData(item)
            // Rows are recycled, so both branches must set the text colour and the background.
            // Otherwise a reused row could keep another row's highlight.
            if (selectedIndex == position) {
                container.setTextColor(Color.WHITE)
                container.setBackgroundColor(0x1affffff)
            } else {
                container.setTextColor(0x80ffffff.toInt())
                container.setBackgroundColor(Color.TRANSPARENT)
            }
            container.setOnClickListener {
                onItemClick.invoke(item)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val container = ItemView(parent.context)
            return TabItemViewHolder(container)
        }

        override fun getItemCount(): Int {
            return items.size
        }
    }

    /**
     * A full-width, 48dp-tall text row used for every tab in the dialog list.
     */
    private class ItemView(context: Context) : AppCompatTextView(context) {
        init {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
            setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL))
            includeFontPadding = false
            gravity = Gravity.CENTER
            setTextColor(0x80ffffff.toInt())
            setBackgroundColor(Color.TRANSPARENT)
            layoutParams =
                RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, DimenUtils.dp(48f))
        }

        fun setData(info: PanelTabInfo?) {
            text = info?.data?.name
        }
    }

    private class TabItemViewHolder(val view: ItemView) :
        RecyclerView.ViewHolder(view)
}
