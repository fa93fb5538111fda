/*
 * Falls back to IndexedValue.index when the wrapped comparator returns 0, behaving like
 * ThenByOrdinalComparator and giving a stable order for equal keys.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.backup

import kotlin.collections.IndexedValue

class ThenByPriorityComparator<T>(private val comparator: Comparator<IndexedValue<T>>) : Comparator<IndexedValue<T>> {
    override fun compare(a: IndexedValue<T>, b: IndexedValue<T>): Int {
        val result = comparator.compare(a, b)
        return if (result == 0) {
            a.index.compareTo(b.index)
        } else {
            result
        }
    }
}
