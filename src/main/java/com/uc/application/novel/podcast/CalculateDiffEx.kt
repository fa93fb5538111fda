/*
 * Rebuilds the podcast play list from the cache on a background dispatcher, marks the item
 * matching the player's current book and chapter, and in MOD state marks items found in the delete
 * list. It then computes a DiffUtil result against the old list, passes the new list to block and
 * only afterwards dispatches the changes to the adapter.
 */
package com.uc.application.novel.podcast

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bririlin.novelsdk.kmp.podcast.cache.PodcastCacheStore
import com.norveza.support.audio.facade.AudioManager2
import com.uc.application.novel.podcast.utils.PodcastItemCopier
import com.uc.application.novel.podcast.utils.PodcastItemDiffCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import podcast.PlayListItem

/**
 * Reloads the cached play list off the main thread, refreshes the play and delete marks,
 * then passes the new list to [block] and dispatches the diff to [adapter].
 */
internal suspend fun calculateDiffEx(
    adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>,
    stat: ListStat,
    oldList: List<PlayListItem>,
    deleteList: List<PlayListItem>?,
    block: (List<PlayListItem>) -> Unit
) {
    // Assigned inside the withContext block and read after it returns, so it holds the rebuilt
    // list when block runs.
    var newList: List<PlayListItem> = emptyList()
    val diffResult = withContext(Dispatchers.Default) {
        newList = PodcastItemCopier.copyList(ArrayList(PodcastCacheStore.getInstance().items))
        // An item is current only when both bookTag and chapterId equal the player's; with no
        // player data, both sides are compared with null.
        newList.forEach { item ->
            if (item.bookTag == AudioManager2.getInstance().playerData?.bookTag && item.chapterId == AudioManager2.getInstance().playerData?.chapterId) {
                item.isCurrent = true
                item.isPlaying = AudioManager2.getInstance().isPlaying
            } else {
                item.isCurrent = false
                item.isPlaying = false
            }
            item.refreshState()
            item.refreshDisplay()
            item.refreshExtra()
        }
        when (stat) {
            // In MOD an item is marked when deleteList has an entry for which isSameItem is true,
            // so a null deleteList unmarks every item.
            ListStat.MOD -> {
                newList.forEach { item ->
                    item.markedForDelete = deleteList?.find { item.isSameItem(it) } != null
                }
            }

            else -> {
            }
        }
        DiffUtil.calculateDiff(
            PodcastItemDiffCallback(
                oldList,
                newList,
                stat
            )
        )
    }
    // block runs before dispatchUpdatesTo so the adapter already holds the new list when change
    // notifications arrive.
    block(newList)
    diffResult.dispatchUpdatesTo(adapter)
}
