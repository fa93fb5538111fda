/*
 * Wraps a comparator and breaks its ties by original list index, so devices with equal
 * lastBackupTime at indexes 2 and 5 keep that order.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.backup

import kotlin.collections.IndexedValue

class ThenByOrdinalComparator<T>(private val comparator: Comparator<IndexedValue<T>>) : Comparator<IndexedValue<T>> {
    override fun compare(a: IndexedValue<T>, b: IndexedValue<T>): Int {
        val result = comparator.compare(a, b)
        return if (result == 0) {
            a.index.compareTo(b.index)
        } else {
            result
        }
    }
}
