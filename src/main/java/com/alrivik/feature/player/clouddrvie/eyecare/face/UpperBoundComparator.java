/*
 * Comparator that orders android.util.Range values by upper bound alone, so [1,5] and [3,5]
 * compare as equal; such ties are left for a tie-break comparator to resolve.
 */
package com.alrivik.feature.player.clouddrvie.eyecare.face;

import android.util.Range;

import java.util.Comparator;

import comparison.LongComparator;

/**
 * 按区间上界排序的比较器。
 * 只比较每个 Range 的上界（Upper Bound），不考虑下界。
 */
public final class UpperBoundComparator<T> implements Comparator {
    public UpperBoundComparator() {
    }

    @Override
    public final int compare(Object val, Object val2) {
        return LongComparator.compareValues(((Range)val).getUpper(), ((Range)val2).getUpper());
    }
}
