/*
 * Tells DiffUtil how two snapshots of ListItem rows relate, keyed by each row's integer type. Rows
 * of different types never match. Reply rows (3, 4) and the reply count row (5) match by their
 * reply's mid. Every other type matches any row of the same type.
 */
package com.norveza.platform.community.quark.post.detail

import androidx.recyclerview.widget.DiffUtil

class ItemDiffCallback(
    private val oldList: List<ListItem>,
    private val newList: List<ListItem>
) : DiffUtil.Callback() {
    override fun getOldListSize(): Int {
        return oldList.size
    }

    override fun getNewListSize(): Int {
        return newList.size
    }

    override fun areItemsTheSame(oldPos: Int, newPos: Int): Boolean {
        val oldItem = oldList.get(oldPos)
        val newItem = newList.get(newPos)

        if (oldItem.type != newItem.type) return false

        when (oldItem.type) {
            // reply rows
            3, 4 -> {
                val oldData = oldItem.data as ReplyRowData
                val newData = newItem.data as ReplyRowData
                return oldData.reply.mid == newData.reply.mid
            }

            // reply count row
            5 -> {
                val oldData = oldItem.data as IndexedReply
                val newData = newItem.data as IndexedReply
                return oldData.reply.mid == newData.reply.mid
            }
        }

        return true
    }

    override fun areContentsTheSame(oldPos: Int, newPos: Int): Boolean {
        val oldItem = oldList.get(oldPos)
        val newItem = newList.get(newPos)

        if (oldItem.type != newItem.type) return false

        when (oldItem.type) {
            // Type 2 is always reported changed, so it rebinds on every diff, while type 1 never
            // is.
            2 -> return false
            1 -> return true

            3, 4 -> {
                val oldData = oldItem.data as ReplyRowData
                val newData = newItem.data as ReplyRowData
                // Compares with ==, so whether a reply row counts as changed depends on how the
                // reply defines equality.
                return oldData.reply == newData.reply
            }

            5 -> {
                val oldData = oldItem.data as IndexedReply
                val newData = newItem.data as IndexedReply
                // Only the position decides: a reply with other content but the same position
                // counts as unchanged.
                return oldData.position == newData.position
            }

            6 -> return false
        }

        return true
    }
}
