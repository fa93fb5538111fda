/*
 * Orders SelectData by position, smallest first; equal positions compare as zero.
 */
package com.alrivik.chat_native.share

import com.alrivik.chat_native.edit.SelectData

internal class SortComparator<T> : Comparator<SelectData>
{

    override fun compare(o1: SelectData, o2: SelectData): Int
    {
        return compareValues(o1.position, o2.position)
    }

}
