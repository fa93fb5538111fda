/*
 * Renders the style filter cards in a RecyclerView, marking the card whose id matches the selected
 * id and reporting taps through onSelect. The owner pushes state with update and setMode. A
 * changed item list or mode rebinds every row, while a selection change alone rebinds only the
 * rows whose selected flag flips.
 */
package com.alrivik.feature.player.ui.stylefilter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

internal class StyleFilterAdapter(
    private val onSelect: (String) -> Unit
) : RecyclerView.Adapter<StyleFilterAdapter.StyleFilterViewHolder>() {
    private var items: List<StyleFilterItem> = emptyList()
    private var selectedId: String? = null
    // Display mode forwarded to every card.
    private var mode = 1

    fun update(
        newItems: List<StyleFilterItem>,
        newSelectedId: String?
    ) {
        val oldSelectedId = selectedId
        // Lists are compared by data-class equality, so any differing list replaces everything.
        // With the same list and the selection moving from "a" at row 0 to "b" at row 2, only rows
        // 0 and 2 rebind. An id missing from the list gives -1 and is skipped.
        if (items != newItems) {
            items = newItems
            selectedId = newSelectedId
            notifyDataSetChanged()
            return
        }
        if (oldSelectedId == newSelectedId) {
            return
        }
        val oldIndex = items.indexOfFirst { it.id == oldSelectedId }
        val newIndex = items.indexOfFirst { it.id == newSelectedId }
        selectedId = newSelectedId
        if (oldIndex >= 0) {
            notifyItemChanged(oldIndex)
        }
        if (newIndex >= 0) {
            notifyItemChanged(newIndex)
        }
    }

    fun setMode(value: Int) {
        if (mode != value) {
            mode = value
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StyleFilterViewHolder {
        return StyleFilterViewHolder(StyleFilterCardView(parent.context))
    }

    override fun onBindViewHolder(holder: StyleFilterViewHolder, position: Int) {
        val item = items[position]
        holder.card.bind(item, item.id == selectedId, mode)
        // The listener is set on every bind so a reused card always reports the id of the item it
        // now shows.
        holder.card.setOnClickListener {
            onSelect.invoke(item.id)
        }
    }

    /**
     * The card's image is cleared before the holder goes back to the pool.
     */
    override fun onViewRecycled(holder: StyleFilterViewHolder) {
        holder.card.clearImage()
        super.onViewRecycled(holder)
    }

    class StyleFilterViewHolder(val card: StyleFilterCardView) : RecyclerView.ViewHolder(card)
}
