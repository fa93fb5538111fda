/*
 * Base holder whose bind gets any nullable suggestion plus the query; subclasses bind only their
 * kind.
 */
package com.talvovex.search.sug

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bririlin.kmp_ai_studio.search.bean.SuggestItem

abstract class SearchSuggestViewHolder<T : SuggestItem>(
    itemView: View
) : RecyclerView.ViewHolder(itemView) {
    abstract fun bind(item: SuggestItem?, query: String)
}
