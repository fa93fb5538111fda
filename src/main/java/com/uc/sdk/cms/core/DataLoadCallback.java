/*
 * Collects batch results into a shared list, forwards the whole collected list to the wrapped
 * callback on each result, and then records stats for the items just received.
 */
package com.uc.sdk.cms.core;

import com.uc.sdk.cms.model.bean.CMSDataItem;
import com.uc.sdk.cms.ut.CMSStats;

import java.util.List;

import cmscallback.CMSBatchCallback;

class DataLoadCallback implements CMSBatchCallback {
    final CMSResourceManager resourceManager;
    final List items;
    final CMSBatchCallback callback;

    DataLoadCallback(CMSResourceManager resourceManager, List items, CMSBatchCallback callback) {
        this.resourceManager = resourceManager;
        this.items = items;
        this.callback = callback;
    }

    @Override
    public void onResult(String resCode, List<CMSDataItem> ret) {
        items.addAll(ret);
        // The wrapped callback sees all items gathered so far, not just this batch.
        callback.onResult(resCode, items);
        for (CMSDataItem item : ret) {
            CMSStats.getInstance().trackDataItem(resCode, item, null);
        }
    }
}
