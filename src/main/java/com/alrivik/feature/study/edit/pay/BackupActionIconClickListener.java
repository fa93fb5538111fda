package com.alrivik.feature.study.edit.pay;

import com.google.common.base.Function;

/**
 * Turns a finished cache entry into the check result handed to the caller: the entry's state, its
 * remaining free count and whether a use was already granted for this image type.
 */
final class BackupActionIconClickListener implements Function<PaperSvipFreeCostManager.CacheEntry, PaperSvipFreeCostManager.CheckResult> {

    @Override
    public PaperSvipFreeCostManager.CheckResult apply(PaperSvipFreeCostManager.CacheEntry cacheEntry) {
        return new PaperSvipFreeCostManager.CheckResult(cacheEntry.state, cacheEntry.pageCount, cacheEntry.loaded);
    }
}
