/*
 * Rebuilds the podcast play list from the cache on a background dispatcher, setting current,
 * playing and delete marks, and computes a DiffUtil result against the old list. Back on the
 * caller's context it installs the new list in the item adapter, calls playCurrent, empties the
 * selection and finally dispatches the changes to adapter.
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
 * then hands the new list to [itemAdapter], clears its selection and dispatches the diff.
 */
internal suspend fun doDeleteModelDiff(
    adapter: RecyclerView.Adapter<*>,
    stat: ListStat,
    oldList: List<PlayListItem>,
    deleteList: List<PlayListItem>?,
    itemAdapter: PodCastPlayListViewImpl.ItemAdapter
) {
    var newList: List<PlayListItem> = emptyList()
    val diffResult = withContext(Dispatchers.Default) {
        // ArrayList takes a snapshot of the cache's items first, so copyList works on that
        // snapshot rather than on the store's own list.
        newList = PodcastItemCopier.copyList(ArrayList(PodcastCacheStore.getInstance().items))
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
            // Outside MOD the delete marks are left as copyList produced them; in MOD a null
            // deleteList clears every mark.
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
    // The item adapter receives the new list before dispatchUpdatesTo, so positions in the
    // notifications match its data.
    itemAdapter.replaceItems(newList)
    itemAdapter.playCurrent()
    itemAdapter.getSelectedItems().clear()
    diffResult.dispatchUpdatesTo(adapter)
}
