/*
 * Compares two snapshots of book history entries for DiffUtil, matching rows by uniqueKey and
 * treating a row as unchanged only when its title, progress, selection and status all match.
 */
package com.uc.application.novel.history

import androidx.recyclerview.widget.DiffUtil
import com.bririlin.novelsdk.kmp.history.model.LocalBookHistoryModel

class BookHistoryDiffCallback(
    private val oldList: List<LocalBookHistoryModel>,
    private val newList: List<LocalBookHistoryModel>
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int {
        return oldList.size
    }

    override fun getNewListSize(): Int {
        return newList.size
    }

    override fun areItemsTheSame(oldIndex: Int, newIndex: Int): Boolean {
        // getOrNull turns an index past the end of either list into null, and two nulls compare
        // equal, so such a pair counts as the same item.
        val oldBook = oldList.getOrNull(oldIndex)
        val newBook = newList.getOrNull(newIndex)
        return oldBook?.uniqueKey() == newBook?.uniqueKey()
    }

    override fun areContentsTheSame(oldIndex: Int, newIndex: Int): Boolean {
        val oldBook = oldList.getOrNull(oldIndex)
        val newBook = newList.getOrNull(newIndex)
        return oldBook?.title() == newBook?.title() &&
               oldBook?.progress() == newBook?.progress() &&
               oldBook?.isSelected() == newBook?.isSelected() &&
               oldBook?.status() == newBook?.status()
    }
}
