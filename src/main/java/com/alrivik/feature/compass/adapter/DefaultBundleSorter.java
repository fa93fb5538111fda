/*
 * Fallback bundle sorter used when the level strategy switch is off; it sorts the list in place by
 * ListOrderComparator.
 */
package com.alrivik.feature.compass.adapter;

import com.uc.pars.api.Pars;

import java.util.Collections;
import java.util.List;

public final class DefaultBundleSorter implements Pars.Sorter {
    @Override
    public final void sort(List list) {
        Collections.sort(list, new ListOrderComparator());
    }
}
