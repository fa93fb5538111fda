/*
 * Chooses which shared file card to display from a current list, after copying the per-item
 * counters showNum and sortTime over from the previous list. syncReadStatus changes the current
 * list's items in place. Both public entry points call it before selecting, so the counters they
 * read reflect earlier displays. selectShareTarget prefers recent updates and also reports a tab;
 * when there are none it falls back to pickCandidate, which keeps or advances the earlier
 * selection if the list is unchanged.
 */
package com.bririlin.kmp.kmp_clouddrive.share_save_as

import fh.FileCardItem
import fh.ShareFileList

object ShareTabPicker {
    fun resolveTargetFile(
        prevFileList: ShareFileList?,
        currFileList: ShareFileList?,
        selectedCard: FileCardItem?,
        isVip: Boolean
    ): FileCardItem? {
        // This must run before pickCandidate, because pickCandidate reads showNum values that only
        // this call carries over.
        syncReadStatus(prevFileList, currFileList)
        return pickCandidate(prevFileList, currFileList, selectedCard, isVip)
    }

    fun selectShareTarget(
        prevFileList: ShareFileList?,
        currFileList: ShareFileList?,
        selectedCard: FileCardItem?,
        sinceMs: Long,
        nowMs: Long,
        isVip: Boolean
    ): ShareUpdateDisplayResult {
        syncReadStatus(prevFileList, currFileList)
        val list = currFileList?.list.orEmpty()
        
        // Updates newer than sinceMs and at most 30 days old
        val recentUpdateList = list.filter {
            // 30L * 86_400_000L is 2,592,000,000 ms. An item qualifies only if state is exactly 0
            // and updatedAt is strictly after sinceMs, so an item updated exactly at sinceMs is
            // left out.
            it.state == 0 && it.updatedAt > sinceMs && (nowMs - it.updatedAt) <= 30L * 86_400_000L
        }
        if (recentUpdateList.isEmpty()) {
            val resolved = pickCandidate(prevFileList, currFileList, selectedCard, isVip)
            return ShareUpdateDisplayResult(resolved, null)
        }
        
        // Updates never shown before come first, and the one with the newest updatedAt is taken.
        val unseenUpdate = recentUpdateList.filter { it.showNum == 0 }.maxByOrNull { it.updatedAt }
        if (unseenUpdate != null) {
            return ShareUpdateDisplayResult(unseenUpdate, HomeShareCardTab.update)
        }
        
        val onceSeen = recentUpdateList.filter { it.showNum == 1 }.minByOrNull { it.sortTime }
        if (onceSeen != null) {
            return ShareUpdateDisplayResult(onceSeen, HomeShareCardTab.update)
        }
        
        // At this point every recent update has a showNum other than 0 or 1. The list is
        // non-empty, so random() cannot throw, and this result points at the saveList tab.
        val random = recentUpdateList.random()
        return ShareUpdateDisplayResult(random, HomeShareCardTab.saveList)
    }

    fun syncReadStatus(prevFileList: ShareFileList?, currFileList: ShareFileList?) {
        val currList = currFileList?.list ?: return
        for (curr in currList) {
            // Items match on both fid and updatedAt, so a file updated again counts as new and
            // keeps its own fresh counters.
            val prev = prevFileList?.list?.find { it.fid == curr.fid && it.updatedAt == curr.updatedAt }
            if (prev != null) {
                curr.showNum = prev.showNum
                curr.sortTime = prev.sortTime
            }
        }
    }

    
    private fun pickCandidate(
        prevFileList: ShareFileList?,
        currFileList: ShareFileList?,
        selectedCard: FileCardItem?,
        isVip: Boolean
    ): FileCardItem? {
        val list = currFileList?.list
        if (list.isNullOrEmpty()) return null
        
        var target: FileCardItem? = null
        // Same items and same sort type as the previous list
        val isSameData = !prevFileList?.list.isNullOrEmpty() &&
            list.all { curr -> prevFileList?.list?.any { it.fid == curr.fid && it.updatedAt == curr.updatedAt } == true } &&
            prevFileList?.sortInfo?.sortType == currFileList?.sortInfo?.sortType
            
        // The previous list may hold extra items. The data counts as unchanged when prev is
        // non-empty, every current item has a fid and updatedAt match in it, and sortType is
        // equal.
        if (isSameData) {
            val index = list.indexOfFirst { it.fid == selectedCard?.fid && it.updatedAt == selectedCard?.updatedAt }
            if (index >= 0) {
                if (isVip) {
                    val isAllRead = list.all { it.state == 1 || it.showNum >= 2 }
                    if (isAllRead) {
                        target = list.random()
                    } else {
                        // Next item after the selected one that is not state 1 and was shown fewer than 2 times
                        var i = (index + 1) % list.size
                        // The scan covers at most list.size positions, starting at index + 1 and
                        // wrapping, so the selected card is checked last. For example, with size 3
                        // and index 2 it checks 0, 1, 2. Because not every item is read, some
                        // position qualifies.
                        for (j in list.indices) {
                            val item = list[i]
                            if (item.state != 1 && item.showNum < 2) {
                                target = item
                                break
                            } else {
                                i = (i + 1) % list.size
                            }
                        }
                    }
                } else {
                    target = list[index]
                }
            }
        }
        
        if (target == null) {
            // Used when the data changed or the selected card is not in the list.
            target = list.firstOrNull()
        }
        return target
    }
}
