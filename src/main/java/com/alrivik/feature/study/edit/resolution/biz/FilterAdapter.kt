package com.alrivik.feature.study.edit.resolution.biz

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alrivik.feature.study.edit.view.filter.FilterItem

/**
 * The filter list of the resolution improvement panel: one ResolutionImproveItemView per filter,
 * the selected one marked selected; a click reports the filter and its position.
 */
class FilterAdapter(
    private val filters: List<FilterItem>,
    private val onItemClick: (FilterItem, Int) -> Unit
) : RecyclerView.Adapter<FilterAdapter.Holder>() {

    private var selectedIndex = -1

    class Holder(val itemView2: ResolutionImproveItemView) : RecyclerView.ViewHolder(itemView2)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(ResolutionImproveItemView(parent.context))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = filters[position]
        holder.itemView2.setData(item)
        holder.itemView2.isSelected = position == selectedIndex
        holder.itemView2.setOnClickListener {
            val index = holder.bindingAdapterPosition
            if (index != RecyclerView.NO_POSITION) {
                onItemClick(filters[index], index)
            }
        }
    }

    override fun getItemCount(): Int = filters.size

    /** Marks the filter at [index] selected (and the previous one not). */
    fun setSelectedIndex(index: Int) {
        val old = selectedIndex
        selectedIndex = index
        if (old in filters.indices) {
            notifyItemChanged(old)
        }
        if (index in filters.indices) {
            notifyItemChanged(index)
        }
    }
}
