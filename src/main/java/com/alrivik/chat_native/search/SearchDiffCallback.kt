/*
 * Tells DiffUtil how two SearchHistoryItem lists differ, for SearchResultAdapter.updateItems. An
 * item's identity is its query plus sessionId, and equals decides whether its content changed.
 */
package com.alrivik.chat_native.search

import androidx.recyclerview.widget.DiffUtil
import com.bririlin.qc.net.task.session.model.SearchHistoryItem

class SearchDiffCallback(
    private val old: List<SearchHistoryItem>,
    private val new: List<SearchHistoryItem>
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int {
        return old.size
    }

    override fun getNewListSize(): Int {
        return new.size
    }

    override fun areItemsTheSame(
        oldItemPosition: Int,
        newItemPosition: Int
    ): Boolean {
        val oldItem = old[oldItemPosition]
        val newItem = new[newItemPosition]
        // The same sessionId under a different query counts as a different item, so DiffUtil
        // reports a removal and an insertion, not a change.
        return oldItem.query == newItem.query &&
                oldItem.sessionId == newItem.sessionId
    }

    override fun areContentsTheSame(
        oldItemPosition: Int,
        newItemPosition: Int
    ): Boolean {
        val oldItem = old[oldItemPosition]
        val newItem = new[newItemPosition]
        return oldItem == newItem
    }
}
