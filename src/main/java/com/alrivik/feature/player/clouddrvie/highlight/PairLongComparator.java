package com.alrivik.feature.player.clouddrvie.highlight;

import java.util.Comparator;

import comparison.LongComparator;
import kotlin.Pair;

public final class PairLongComparator<T> implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        // Pairs are ordered by their first element read as a long; second elements never affect
        // the result.
        return LongComparator.compareValues(((Number) ((Pair) obj).component1()).longValue(), ((Number) ((Pair) obj2).component1()).longValue());
    }
}
