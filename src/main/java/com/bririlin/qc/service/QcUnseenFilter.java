package com.bririlin.qc.service;

import functional.Callback2;

import java.util.HashSet;

/**
 * Returns true for ids that are not in the given set.
 */
public final class QcUnseenFilter implements Callback2<String, Boolean> {

    /**
     * Shared, not copied: later changes to the set change the filter's results.
     */
    public final HashSet seenIds;

    public QcUnseenFilter(HashSet hashSet) {
        seenIds = hashSet;
    }

    @Override
    public Boolean invoke(String id) {
        return !seenIds.contains(id);
    }
}
