package com.bririlin.qc.core.session

/**
 * One change found by [QaListDiffer.diff] between an old and a new list: an item inserted or
 * updated at [index] of the new list, or removed from [index] of the old list.
 */
sealed class DiffOp<T>(val index: Int, val item: T) {
    class Insert<T>(index: Int, item: T) : DiffOp<T>(index, item)
    class Update<T>(index: Int, item: T) : DiffOp<T>(index, item)
    class Removed<T>(index: Int, item: T) : DiffOp<T>(index, item)
}

/** The list differ under the name the chat list code calls it by. */
typealias ListDiffer = QaListDiffer
