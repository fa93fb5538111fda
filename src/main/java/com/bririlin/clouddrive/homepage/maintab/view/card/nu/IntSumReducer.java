package com.bririlin.clouddrive.homepage.maintab.view.card.nu;

import functional.BiFunction2;

public final class IntSumReducer implements BiFunction2 {
    // Counts elements: the element is ignored and the accumulator is incremented
    @Override
    public final Object invoke(Object accumulator, Object element) {
        // Folding from 0 over three elements gives 3.
        int count = (Integer) accumulator;
        ((Integer) element).intValue();
        return count + 1;
    }
}
