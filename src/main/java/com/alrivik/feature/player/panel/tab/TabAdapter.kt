/*
 * Shows a list of AnthologyItem tabs in a RecyclerView and highlights one selected tab. New lists
 * go through an AsyncListDiffer, which diffs them off the main thread. onCreateViewHolder picks
 * the tab view class from the Style given at construction, and onBindViewHolder fills each view
 * and marks it selected when its position equals selectedPosition. setSelectedItem moves the
 * highlight by tabId and refreshes only the old and new rows.
 */
package com.alrivik.feature.player.panel.tab

import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.RecyclerView
import app.clouddrive.video.AnthologyItem
import callback.Invoker
import java.util.Objects

class TabAdapter(
    private val tabStyle: Style,
    private val itemClickListener: Invoker<AnthologyItem, Unit>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val differ = AsyncListDiffer(this, TabItemDiffCallback())
    /**
     * Index in the differ's current list of the highlighted tab; -1 means no tab is selected.
     */
    private var selectedPosition = -1

    init {
        registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
                Objects.toString(tabStyle)
            }

            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                Objects.toString(tabStyle)
            }

            override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
                Objects.toString(tabStyle)
            }

            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                Objects.toString(tabStyle)
            }

            override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
                Objects.toString(tabStyle)
            }
        })
    }

    override fun getItemCount(): Int {
        return differ.currentList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as TabItemViewHolder
        val item = differ.currentList[position]
        holder.tabItemView.setData(item)
        // Selection is kept by index, so after a new list shifts items it stays at the old index
        // until setSelectedItem runs again.
        holder.tabItemView.setItemSelected(position == selectedPosition)
        // The listener captures the item from this bind, so a rebind replaces it.
        holder.tabItemView.setOnClickListener {
            itemClickListener.invoke(item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (tabStyle) {
            Style.LINE_ONE -> TabItemViewHolder(LineOneTabItemView(parent.context))
            Style.LINE_TWO -> TabItemViewHolder(LineTwoTabItemView(parent.context))
            Style.LINE_THREE -> TabItemViewHolder(LineThreeTabItemView(parent.context))
        }
    }

    fun getSelectedPosition() = selectedPosition

    fun submitList(list: List<AnthologyItem>?, function: (() -> Unit)?) {
        list?.size
        Objects.toString(tabStyle)
        // The optional callback is wrapped as a Runnable, which AsyncListDiffer runs once the new
        // list is committed.
        differ.submitList(list, function?.let { Runnable { it.invoke() } })
    }

    fun setSelectedItem(item: AnthologyItem?): Boolean {
        // An item whose tabId is not in the current list gives -1, which clears the selection.
        val index = differ.currentList.indexOfFirst { it.tabInfo.tabId == item?.tabInfo?.tabId }
        // Returns false without notifying when the index is unchanged, including going from -1 to
        // -1.
        if (index == selectedPosition) return false
        Objects.toString(tabStyle)
        val oldSelectedIndex = selectedPosition
        selectedPosition = index
        if (oldSelectedIndex >= 0) {
            notifyItemChanged(oldSelectedIndex)
        }
        if (selectedPosition >= 0) {
            notifyItemChanged(selectedPosition)
            return true
        }
        // Reached only when the selection was cleared, so true always means a tab is now selected.
        return false
    }

}
