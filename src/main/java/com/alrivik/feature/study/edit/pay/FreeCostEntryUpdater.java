package com.alrivik.feature.study.edit.pay;

import com.google.common.base.Function;
import com.google.common.util.concurrent.ListenableFuture;
import com.alrivik.feature.study.main.paint.widget.FreeCostResult;

/**
 * Writes the free-cost answer of the pay service into the cache entry of its image type: SVIP
 * members pass, a free count makes the entry LIMIT_FREE with that count, a failed query is
 * UNKNOWN_ERROR, and a logged-out or unpaid user is LIMIT_FREE with no use left.
 */
final class FreeCostEntryUpdater implements Function<FreeCostResult, PaperSvipFreeCostManager.CacheEntry> {
    private final ListenableFuture<FreeCostResult> future;
    private final PaperSvipFreeCostManager.CacheEntry cacheEntry;

    FreeCostEntryUpdater(ListenableFuture<FreeCostResult> future, PaperSvipFreeCostManager.CacheEntry cacheEntry) {
        this.future = future;
        this.cacheEntry = cacheEntry;
    }

    @Override
    public PaperSvipFreeCostManager.CacheEntry apply(FreeCostResult result) {
        // A load that was replaced in the meantime leaves the entry to the newer load.
        if (cacheEntry.callbackFuture != future) {
            return cacheEntry;
        }
        if (result == null || result.state == null) {
            cacheEntry.state = PaperSvipFreeCostManager.CheckState.UNKNOWN_ERROR;
            cacheEntry.pageCount = 0;
            return cacheEntry;
        }
        switch (result.state) {
            case SVIP:
                cacheEntry.state = PaperSvipFreeCostManager.CheckState.SVIP;
                cacheEntry.pageCount = 0;
                break;
            case FREE_COUNT:
                cacheEntry.state = PaperSvipFreeCostManager.CheckState.LIMIT_FREE;
                cacheEntry.pageCount = result.freeCount;
                break;
            case ERROR:
                cacheEntry.state = PaperSvipFreeCostManager.CheckState.UNKNOWN_ERROR;
                cacheEntry.pageCount = 0;
                break;
            default:
                cacheEntry.state = PaperSvipFreeCostManager.CheckState.LIMIT_FREE;
                cacheEntry.pageCount = 0;
                break;
        }
        return cacheEntry;
    }
}
