/*
 * Orders JSONObjects in ascending order of their "select_idx" value.
 */
package com.alrivik.feature.study.imagepicker;

import java.util.Comparator;

import org.json.JSONObject;

public final class SelectIndexComparator implements Comparator {
    @Override
    public final int compare(Object lhs, Object rhs) {
        JSONObject left = (JSONObject) lhs;
        JSONObject right = (JSONObject) rhs;
        // optInt returns 0 for a missing key, so such objects sort as index 0. Example: indices 3
        // and 1 give 2, so the right object sorts first.
        return left.optInt("select_idx") - right.optInt("select_idx");
    }
}
