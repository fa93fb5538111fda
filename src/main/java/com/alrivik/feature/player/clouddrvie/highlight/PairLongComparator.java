/*
 * Orders kotlin Pairs by their first component read as a long, delegating the comparison to
 * LongComparator.compareValues; an element that is not a Pair with a Number first throws
 * ClassCastException.
 */
package com.alrivik.feature.player.clouddrvie.highlight;

import java.util.Comparator;

import comparison.LongComparator;
import kotlin.Pair;

public final class PairLongComparator<T> implements Comparator {
    @Override
    public final int compare(Object left, Object right) {
        return LongComparator.compareValues(((Number) ((Pair) left).component1()).longValue(), ((Number) ((Pair) right).component1()).longValue());
    }
}
