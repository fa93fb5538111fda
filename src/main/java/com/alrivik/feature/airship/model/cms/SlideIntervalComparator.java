package com.alrivik.feature.airship.model.cms;

import java.util.Comparator;

/**
 * Orders slide intervals from the smallest up, so the first interval above the shown count is met
 * first.
 */
class SlideIntervalComparator implements Comparator<Integer> {
    @Override
    public int compare(Integer first, Integer second) {
        return Integer.compare(first, second);
    }
}
