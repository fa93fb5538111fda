package com.bririlin.clouddrive.homepage.maintab.view.card.nu;

import functional.BiFunction2;

public final class IntSumReducer implements BiFunction2 {
    // Counts elements: the element is ignored and the accumulator is incremented
    @Override
    public final Object invoke(Object integer, Object integer2) {
        // Folding from 0 over three elements gives 3.
        int count = (Integer) integer;
        ((Integer) integer2).intValue();
        return count + 1;
    }
}
