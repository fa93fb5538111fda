/*
 * Compares a stored cover snapshot with new open params. Callers set coverInfo first; hasChanged
 * then checks title, desc, books, tags and bookNames in that order and returns at the first
 * difference.
 */
package com.norveza.platform.renlaria

import app.cover.RenlaRiaData

/**
 * 比较「本次打开入参」与 [coverInfo]：
 *  - title、desc、books、tags、bookNames 任一存在差别 → true；
 *  - 全部无差别，或 [coverInfo] 为空 → false。
 */
class RenlaRiaChangeDetector {

    /** 用作比较基准的封面信息 */
    var coverInfo: RenlaRiaData? = null

    /** 判断本次 openParams 是否相对于 [coverInfo] 发生任意变化。 */
    fun hasChanged(openParams: CommunityRenlaRiaApi.RenlaRiaOpenParams): Boolean {
        val current = coverInfo ?: return false
        if (current.title != openParams.title) return true
        if (current.desc != openParams.desc) return true

        val currentBooks = current.books
        val newBooks = openParams.books
        val cbSize = currentBooks?.size ?: 0
        val nbSize = newBooks?.size ?: 0
        // The check is skipped only when both book lists are null or empty, so null and empty
        // count as equal.
        if ((cbSize != nbSize) || (cbSize != 0)) {
            if (cbSize != nbSize) return true
            // Reaching the loop means both sizes are equal and non-zero, so both lists are
            // non-null here.
            for (i in currentBooks!!.indices) {
                // Only bookId is compared, and order matters: [a, b] against [b, a] counts as a
                // change.
                if (currentBooks[i].bookId != newBooks!![i].bookId) return true
            }
        }

        if (!sameStringLists(current.tags, openParams.tags)) return true
        if (!sameStringLists(current.bookNames, openParams.bookNames)) return true

        return false
    }

    /**
     * Null and empty lists are equal; otherwise the sizes and each element, in order, must match.
     */
    private fun sameStringLists(l1: List<String>?, l2: List<String>?): Boolean {
        val s1 = l1?.size ?: 0
        val s2 = l2?.size ?: 0
        if (s1 == 0 && s2 == 0) return true
        if (s1 != s2) return false
        for (i in l1!!.indices) {
            if (l1[i] != l2!![i]) return false
        }
        return true
    }
}
