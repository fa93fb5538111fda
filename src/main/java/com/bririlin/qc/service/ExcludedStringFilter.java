package com.bririlin.qc.service;

import function.SingleArgFunction;

import java.util.HashSet;

/* Accepts only strings that are not in the excluded set. */
public final class ExcludedStringFilter implements SingleArgFunction {
    /**
     * Read on every call, so later changes to the set change the filter's answers.
     */
    public final HashSet excludedSet;

    public ExcludedStringFilter(HashSet excludedSet) {
        this.excludedSet = excludedSet;
    }

    @Override
    public final Object invoke(Object obj) {
        // Non-string input throws ClassCastException here.
        String str = (String) obj;
        return !excludedSet.contains(str);
    }
}
