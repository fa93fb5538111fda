package com.norveza.platform.community.quark.post.detail.adapter

import androidx.recyclerview.widget.DiffUtil

/**
 * Diffs the detail rows: reply rows (103, 104) and more-replies rows (105) match by the reply's
 * mid, every other row matches any row of the same type.
 */
class ItemDiffCallback(
    private val oldList: List<ItemData>,
    private val newList: List<ItemData>
) : DiffUtil.Callback() {
    override fun getOldListSize(): Int = oldList.size

    override fun getNewListSize(): Int = newList.size

    override fun areItemsTheSame(oldPos: Int, newPos: Int): Boolean {
        val oldItem = oldList[oldPos]
        val newItem = newList[newPos]
        if (oldItem.type != newItem.type) return false
        return when (oldItem.type) {
            103, 104 -> (oldItem.data as ReplyItemData).reply.mid == (newItem.data as ReplyItemData).reply.mid
            105 -> (oldItem.data as ReplyData).reply.mid == (newItem.data as ReplyData).reply.mid
            else -> true
        }
    }

    override fun areContentsTheSame(oldPos: Int, newPos: Int): Boolean {
        val oldItem = oldList[oldPos]
        val newItem = newList[newPos]
        if (oldItem.type != newItem.type) return false
        return when (oldItem.type) {
            103, 104 -> (oldItem.data as ReplyItemData).reply == (newItem.data as ReplyItemData).reply
            105 -> (oldItem.data as ReplyData).index == (newItem.data as ReplyData).index
            // The reply state row always rebinds, so it follows the tab's state.
            102 -> false
            else -> true
        }
    }
}
