/*
 * Orders MutualPCMessageModel items by event time through ComparisonUtil.compareNullable; the raw
 * Comparator casts each argument, so any other element type throws ClassCastException.
 */
package com.alrivik.feature.clouddrive.tornevo;

import com.alrivik.feature.clouddrive.tornevo.model.MutualPCMessageModel;

import java.util.Comparator;

import util.comparison.ComparisonUtil;

public final class EventTimeComparator<T> implements Comparator {
    @Override
    public final int compare(Object o1, Object o2) {
        MutualPCMessageModel model1 = (MutualPCMessageModel) o1;
        MutualPCMessageModel model2 = (MutualPCMessageModel) o2;
        return ComparisonUtil.compareNullable(model1.getEventTime(), model2.getEventTime());
    }
}
