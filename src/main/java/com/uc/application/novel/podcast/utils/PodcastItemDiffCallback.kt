/*
 * Tells DiffUtil how two snapshots of the play list differ. An item keeps its identity only when
 * both trackId and position match, so the same track at a new position counts as a removal plus an
 * insertion. The fields that decide whether content changed depend on the ListStat passed in, so
 * the same two lists can diff differently in play and management modes.
 */
package com.uc.application.novel.podcast.utils

import androidx.recyclerview.widget.DiffUtil
import com.uc.application.novel.podcast.ListStat
import podcast.PlayListItem

/**
 * PlayListItem 的差异回调，用于 DiffUtil
 */
class PodcastItemDiffCallback(
    private val oldList: List<PlayListItem>,
    private val newList: List<PlayListItem>,
    private val listStat: ListStat
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldList.size

    override fun getNewListSize(): Int = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Positions outside either list count as different instead of throwing.
        if (oldItemPosition >= oldList.size || newItemPosition >= newList.size) {
            return false
        }
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]

        // 使用 trackId 和 position 来判断是否为同一项
        return oldItem.trackId == newItem.trackId && oldItem.position == newItem.position
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        if (oldItemPosition >= oldList.size || newItemPosition >= newList.size) {
            return false
        }
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]

        // 根据不同的列表状态比较不同的字段
        return if (listStat == ListStat.PLAY) {
            // PLAY 状态：比较 isPlaying 和 isShowMask
            oldItem.isPlaying == newItem.isPlaying && oldItem.isShowMask == newItem.isShowMask
        } else {
            // 非 PLAY 状态：比较 isPlaying 和 isSelected
            oldItem.isPlaying == newItem.isPlaying && oldItem.isSelected == newItem.isSelected
        }
    }
}
