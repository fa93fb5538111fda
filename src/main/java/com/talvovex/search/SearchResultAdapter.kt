/*
 * Feeds a RecyclerView from the window's state: widgetTypes supplies both the item count and each
 * position's view type, and widgets caches one view per type, built by window.createWidget on
 * first request. Binding only forces each item view to fill its parent in both directions.
 */
package com.talvovex.search

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class SearchResultAdapter internal constructor(private val window: ASSearchWindow)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    class SearchResultViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun getItemViewType(position: Int): Int {
        return window.widgetTypes[position]
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // getOrPut builds a type's widget once, and later holders of that type receive the same
        // cached instance.
        val createWidget = window.widgets.getOrPut(viewType) {
            window.createWidget(viewType)
        }
        return SearchResultViewHolder(createWidget)
    }

    override fun getItemCount(): Int {
        return window.widgetTypes.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val layoutParams = holder.itemView.layoutParams ?: RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        holder.itemView.layoutParams = layoutParams
        if (holder.itemView is ASSearchBaseWidget) {
        }
    }

}
