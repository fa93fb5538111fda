/*
 * Rebuilds the play list from the podcast cache store, flags the entry matching the player's
 * current book and chapter, refreshes display fields, syncs delete selection in edit mode, then
 * diffs against the list the adapter currently shows.
 */
package com.uc.application.novel.podcast

import androidx.recyclerview.widget.DiffUtil
import com.bririlin.novelsdk.kmp.podcast.cache.PodcastCacheStore
import com.norveza.support.audio.facade.AudioManager2
import com.uc.application.novel.podcast.utils.PodcastItemCopier
import com.uc.application.novel.podcast.utils.PodcastItemDiffCallback
import podcast.PlayListItem

/**
 * 后台线程计算：copy 列表 + 注入标记 + DiffResult
 *
 * 编辑模式（[ListStat.MOD]）下额外标记出现在删除列表中的条目。
 */
internal fun clickTittleComputeDiff(
    oldList: List<PlayListItem>,
    deleteList: List<PlayListItem>?,
    stat: ListStat
): Pair<List<PlayListItem>, DiffUtil.DiffResult> {
    val newList = PodcastItemCopier.copyList(
        PodcastCacheStore.getInstance().items.toCollection(ArrayList())
    )
    // When playerData is null, both comparisons are against null, so only an item with a null
    // bookTag and a null chapterId becomes current.
    newList.forEach { item ->
        if (item.bookTag == AudioManager2.getInstance().playerData?.bookTag &&
            item.chapterId == AudioManager2.getInstance().playerData?.chapterId
        ) {
            item.setCurrent(true)
            item.setPlaying(AudioManager2.getInstance().isPlaying)
        } else {
            item.setCurrent(false)
            item.setPlaying(false)
        }
        item.refreshTitle()
        item.refreshCover()
        item.refreshProgress()
    }
    if (stat === ListStat.MOD) {
        newList.forEach { item ->
            val inDelete = deleteList?.find { item.isSameAs(it) } != null
            item.setSelectedForDelete(inDelete)
        }
    }
    val result = DiffUtil.calculateDiff(PodcastItemDiffCallback(oldList, newList, stat))
    return newList to result
}
