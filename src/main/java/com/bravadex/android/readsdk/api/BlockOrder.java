package com.bravadex.android.readsdk.api;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Ordering and exclusion of the blocks inserted into a chapter, keyed by block position:
 * a block with a higher order is placed first, and blocks linked to a position may not stand in
 * the same chapter as it.
 */
public class BlockOrder {

    private final Map<Integer, Integer> orders = new ConcurrentHashMap<>();
    private final Map<Integer, List<Integer>> linkedIds = new ConcurrentHashMap<>();

    /** The order of the block at the position; 0 when none is set. */
    public int getOrder(int position) {
        Integer order = orders.get(position);
        return order != null ? order : 0;
    }

    public void setOrder(int position, int order) {
        orders.put(position, order);
    }

    /** The positions that exclude the block at the position, or null when there are none. */
    public List<Integer> getLinkedIds(int position) {
        return linkedIds.get(position);
    }

    /** Marks the two positions as mutually exclusive. */
    public void link(int position, int otherPosition) {
        addLink(position, otherPosition);
        addLink(otherPosition, position);
    }

    private void addLink(int from, int to) {
        List<Integer> list = linkedIds.get(from);
        if (list == null) {
            list = new ArrayList<>();
            linkedIds.put(from, list);
        }
        if (!list.contains(to)) {
            list.add(to);
        }
    }
}
