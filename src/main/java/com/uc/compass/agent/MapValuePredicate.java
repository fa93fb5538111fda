/*
 * Matches map entries whose value equals the string given at construction; test casts its argument
 * to Map.Entry.
 */
package com.uc.compass.agent;

import java.util.Map;
import java.util.function.Predicate;

public final class MapValuePredicate implements Predicate {
    public final String expectedValue;

    public MapValuePredicate(String str) {
        this.expectedValue = str;
    }

    @Override
    public boolean test(Object obj) {
        return this.expectedValue.equals(((Map.Entry) obj).getValue());
    }
}
