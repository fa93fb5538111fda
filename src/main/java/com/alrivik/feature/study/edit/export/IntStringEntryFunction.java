/*
 * Pairs an Integer with a String as an AbstractMap.SimpleEntry, for use wherever a PairFunction
 * must combine two values into one entry.
 */
package com.alrivik.feature.study.edit.export;

import java.util.AbstractMap;
import java.util.Map;

import functions.PairFunction;

public class IntStringEntryFunction implements PairFunction<Integer, String, Map.Entry<Integer, String>> {
    @Override
    public Map.Entry<Integer, String> apply(Integer integer, String s) throws Exception {
        return new AbstractMap.SimpleEntry<>(integer, s);
    }
}
