/*
 * Keeps a single-selection list for a RecyclerView. setItems wraps each element with a selected
 * flag, and subclasses create and bind holders through the two abstract hooks. A click on an
 * unselected row moves the selection to it, refreshes only the rows whose flag changed, and then
 * reports the new choice to the listener.
 */
package com.uc.application.novel.readerbusiness.pay.batch.ui

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import belmevel.SelectableItem
import com.norveza.platform.framework.util.ClickUtils

abstract class BatchSelectAdapter<T, VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {

    interface OnItemSelectListener<T> {
        fun onItemSelected(position: Int, item: T)
    }

    private val items = mutableListOf<SelectableItem<T>>()
    private var itemSelectListener: OnItemSelectListener<T>? = null

    /**
     * An out-of-range selectedPosition falls back to 0, so 5 with three items selects index 0. An
     * empty list leaves nothing selected.
     */
    fun setItems(items: List<T>, selectedPosition: Int) {
        val finalSelectedPosition = if (selectedPosition < 0 || selectedPosition >= items.size) {
            0
        } else {
            selectedPosition
        }
        this.items.clear()
        this.items.addAll(items.mapIndexed { index, item ->
            SelectableItem(item, index == finalSelectedPosition)
        })
        notifyDataSetChanged()
    }

    abstract fun createItemViewHolder(parent: ViewGroup, viewType: Int): VH

    abstract fun bindItem(holder: VH, position: Int, item: T, isSelected: Boolean)

    final override fun getItemCount(): Int {
        return items.size
    }

    final override fun onBindViewHolder(holder: VH, position: Int) {
        bindItem(holder, position, items[position].data, items[position].isSelected)
    }

    final override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val holder = createItemViewHolder(parent, viewType)
        // The click listener is attached once per holder and reads the holder's position only when
        // clicked, so a recycled holder reports the row it currently shows.
        holder.itemView.setOnClickListener {
            onItemClicked(holder, it)
        }
        return holder
    }

    private fun onItemClicked(holder: RecyclerView.ViewHolder, view: View) {
        if (ClickUtils.isFastClickView(view)) {
            // adapterPosition is negative while the holder has no bound row. Such clicks, and
            // positions past the end of the list, are ignored.
            val position = holder.adapterPosition
            if (position < 0) {
                return
            }
            if (position >= items.size) {
                return
            }
            // Clicking the row that is already selected changes nothing and does not call the
            // listener.
            if (!items[position].isSelected) {
                // Only rows whose flag flips are refreshed, so moving the selection from 1 to 3
                // calls notifyItemChanged for indexes 1 and 3 only.
                items.forEachIndexed { index, item ->
                    val updateSelected = index == position
                    if (item.isSelected != updateSelected) {
                        item.isSelected = updateSelected
                        notifyItemChanged(index)
                    }
                }
                itemSelectListener?.onItemSelected(position, items[position].data)
            }
        }
    }

    fun setItemSelectListener(listener: OnItemSelectListener<T>?) {
        itemSelectListener = listener
    }
}
