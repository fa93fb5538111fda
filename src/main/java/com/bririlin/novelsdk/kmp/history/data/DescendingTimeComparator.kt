/*
 * Orders history entries newest first: for times 5 and 3, compare returns -1, which puts 5 ahead;
 * equal times return 0.
 */
package com.bririlin.novelsdk.kmp.history.data

import com.bririlin.novelsdk.kmp.history.model.LocalBookHistoryModel

class DescendingTimeComparator : Comparator<LocalBookHistoryModel> {

    override fun compare(a: LocalBookHistoryModel, b: LocalBookHistoryModel): Int {
        return if (a.time >= b.time) {
            if (a.time == b.time) {
                return 0
            }
            -1
        } else {
            1
        }
    }
}
