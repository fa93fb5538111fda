package com.alrivik.feature.pop;

import java.util.Comparator;

/** Orders pop requests by descending priority, so the most important one is shown first. */
class PriorityComparator implements Comparator<PopRequest> {
    @Override
    public int compare(PopRequest left, PopRequest right) {
        return Integer.compare(right.priority, left.priority);
    }
}
