/*
 * Lists suggestion titles as plain text rows built in code. setItems replaces the backing list and
 * redraws every row. onCreateViewHolder builds each padded TextView. onBindViewHolder shows the
 * title and wires the row's click to the constructor's callback.
 */
package com.brarelor.keyboard

import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brarelor.cms.AERedrawItemData
import com.alrivik.feature.quamera.tools.func.ColorResolver
import com.alrivik.ui.resource.ResourceUtil

/**
 * The items listed above the edit box of [EditableInputWithHeaderView]: one line of text per
 * item; a click hands the item's title to [onItemClick].
 */
class HeaderItemAdapter(
    private val onItemClick: (String) -> Unit
) : RecyclerView.Adapter<HeaderItemAdapter.ItemViewHolder>() {

    /**
     * The adapter keeps its own copy, so later changes to the list passed to setItems don't change
     * what is shown.
     */
    private val items = ArrayList<AERedrawItemData>()

    class ItemViewHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    /** Replaces the listed items. */
    fun setItems(newItems: List<AERedrawItemData>) {
        items.clear()
        items.addAll(newItems)
        // Every row is redrawn, since the new list may differ from the old one in length and
        // order.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val textView = TextView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT
            )
            gravity = Gravity.CENTER_VERTICAL
            val padding = ResourceUtil.resolveValue(8)
            setPadding(padding, padding, padding, padding)
            setTextColor(ColorResolver.resolveColor("ai_editor_black"))
        }
        return ItemViewHolder(textView)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // A null title is shown, and reported on click, as an empty string.
        val title = items[position].title.orEmpty()
        holder.textView.text = title
        // The click reports the title captured at bind time; rebinding a reused row replaces the
        // listener.
        holder.textView.setOnClickListener { onItemClick(title) }
    }

    override fun getItemCount(): Int = items.size
}
