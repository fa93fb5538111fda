/*
 * Comparator for android.util.Range values that uses the wrapped comparator first and compares
 * lower bounds only on a tie.
 */
package com.alrivik.feature.player.clouddrvie.eyecare.face;

import android.util.Range;

import java.util.Comparator;

import comparison.LongComparator;

/**
 * 先用给定比较器比较，相等时再按区间下界比较。
 */
public final class RangeLowerTieBreakComparator<T> implements Comparator {
    final Comparator primary;

    public RangeLowerTieBreakComparator(Comparator comparator) {
        this.primary = comparator;
    }

    @Override
    public final int compare(Object val, Object val2) {
        int i = this.primary.compare(val, val2);
        if (i == 0) {
            // On a tie, for example equal upper bounds in [1,5] and [3,5], the lower bounds 1 and
            // 3 decide, giving a negative result.
            return LongComparator.compareValues(((Range)val).getLower(), ((Range)val2).getLower());
        }
        return i;
    }
}
