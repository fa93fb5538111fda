/*
 * Picks the next share-update item to show from the current update pages, using the previous pages
 * only to carry over display counts and to decide whether the given item can be continued from.
 * Matching between the two page lists is by both id and updateTime. When continuation is not
 * possible, or nothing qualifies, it falls back to the first current page.
 */
package com.bririlin.kmp.kmp_clouddrive.share_save_as

import sharedata.ShareFileItem
import sharedata.ShareUpdateInfo
import kotlin.random.Random

/**
 * 选择下一个要查看的条目
 */
object NextShareItemPicker {

    fun pickNextItem(
        previous: ShareUpdateInfo?,
        current: ShareUpdateInfo?,
        item: ShareFileItem?,
        isRandom: Boolean
    ): ShareFileItem? {
        val currentPages = current?.pages ?: return null
        if (currentPages.isEmpty()) {
            return null
        }

        // Mutates the current items. Each one that matches a previous item by id and updateTime
        // inherits that item's showNum, so changed or new entries start from their own count.
        val previousPages = previous?.pages
        currentPages.forEach { currentPage ->
            val previousPage = previousPages?.find {
                it.id == currentPage.id && it.updateTime == currentPage.updateTime
            }
            previousPage?.let {
                currentPage.showNum = it.showNum
            }
        }

        // Only continue from the given item when every current item was already known and the counts match
        val canUseEfficientFind = previousPages != null &&
                previousPages.isNotEmpty() &&
                currentPages.all { current ->
                    previousPages.any { prev -> prev.id == current.id && prev.updateTime == current.updateTime }
                } &&
                previous?.meta?.count == current.meta?.count

        // If the given item is null or absent from the current pages, index is -1 and next becomes
        // null.
        val next = if (canUseEfficientFind) {
            val index = currentPages.indexOfFirst {
                item != null && it.id == item.id && it.updateTime == item.updateTime
            }
            if (index < 0) null else if (isRandom) {
                // An item counts as unread when its status is not 1 and it has been shown fewer
                // than twice.
                val allRead = currentPages.none { info -> info.status != 1 && info.showNum < 2 }
                if (allRead) {
                    // When nothing is unread, any page may be returned, including the given item
                    // itself.
                    currentPages[Random.nextInt(0, currentPages.size)]
                } else {
                    // First item after the given one, wrapping around, not status 1 and shown fewer than twice
                    var pos = (index + 1) % currentPages.size
                    var found: ShareFileItem? = null
                    // Scans at most size positions starting after the given item. For example,
                    // with size 3 and index 2, it checks 0, 1 and then 2. If the given item is the
                    // only unread one, it is returned.
                    repeat(currentPages.size) {
                        val nextItem = currentPages[pos]
                        if (nextItem.status != 1 && nextItem.showNum < 2) {
                            found = nextItem
                            return@repeat
                        }
                        pos = (pos + 1) % currentPages.size
                    }
                    found
                }
            } else {
                // With isRandom false, the result is the given item as it appears in the current
                // list, not the one after it.
                currentPages[index]
            }
        } else {
            null
        }

        // Empty pages already returned null above, so this yields a non-null item whenever next is
        // null.
        return next ?: currentPages.firstOrNull()
    }
}
