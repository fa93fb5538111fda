/*
 * Orders search suggestions by their kind alone. Each item maps to a rank: Group.Leading is 0,
 * Plain is 1 and Group.Trailing is 2. The two ranks then go to ComparisonUtil.compareNullable.
 * Items of the same kind, such as two Plain items, get the same rank whatever their content. A
 * method-id "1" hook on the static ISurgeon field can replace the whole comparison.
 */
package com.bririlin.kmp_ai_studio.search.vm;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.kmp_ai_studio.search.bean.SuggestItem;

import java.util.Comparator;

import kotlin.NoWhenBranchMatchedException;

import util.comparison.ComparisonUtil;

public final class SearchItemOrderComparator<T> implements Comparator {
    private static transient ISurgeon $surgeonFlag;

    @Override // java.util.Comparator
    public final int compare(Object first, Object second) {
        // Starts at 2 because the Trailing branch for the second item assigns nothing and relies
        // on this value.
        int secondOrder = 2;
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (Integer) surgeon.surgeon$dispatch("1", new Object[]{this, first, second});
        }
        // Sort order: leading group items, then plain items, then trailing group items.
        SuggestItem firstItem = (SuggestItem) first;
        int firstOrder;
        if (firstItem instanceof SuggestItem.Group.Leading) {
            firstOrder = 0;
        } else if (firstItem instanceof SuggestItem.Plain) {
            firstOrder = 1;
        } else {
            if (!(firstItem instanceof SuggestItem.Group.Trailing)) {
                // Any other SuggestItem subtype, or a null argument (every instanceof test fails),
                // ends in NoWhenBranchMatchedException.
                throw new NoWhenBranchMatchedException();
            }
            firstOrder = 2;
        }
        Integer boxedFirstOrder = firstOrder;
        SuggestItem secondItem = (SuggestItem) second;
        if (secondItem instanceof SuggestItem.Group.Leading) {
            secondOrder = 0;
        } else if (secondItem instanceof SuggestItem.Plain) {
            secondOrder = 1;
        } else if (!(secondItem instanceof SuggestItem.Group.Trailing)) {
            throw new NoWhenBranchMatchedException();
        }
        // Both ranks are always non-null here.
        return ComparisonUtil.compareNullable(boxedFirstOrder, secondOrder);
    }
}
