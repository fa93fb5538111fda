/*
 * Lets DiffUtil match instruction items by their cached content hash. When either item has no hash
 * (-1), it falls back to hashCode for identity and equals for content.
 */
package com.alrivik.chat.input.instruction

import androidx.recyclerview.widget.DiffUtil

/**
 * Compares instruction items by their content hash; -1 marks an item without one.
 */
class InstructionDiffCallback(
    private val oldList: List<InstructionItem>,
    private val newList: List<InstructionItem>
) : DiffUtil.Callback() {
    override fun getOldListSize() = oldList.size
    override fun getNewListSize() = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]
        if(oldItem.cacheHash == -1 || newItem.cacheHash == -1){
            return oldItem.hashCode() == newItem.hashCode()
        }else{
            return oldItem.cacheHash == newItem.cacheHash
        }
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]
        if(oldItem.cacheHash == -1 || newItem.cacheHash == -1){
            return oldItem == newItem
        }else{
            // Items with equal cacheHash count as unchanged even if fields outside the hashed JSON
            // differ, because the hash is the only thing compared here.
            return oldItem.cacheHash == newItem.cacheHash
        }
    }
}
