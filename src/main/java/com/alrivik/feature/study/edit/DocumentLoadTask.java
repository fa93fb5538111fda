/*
 * Runnable that reloads split page data for a set of ids into the window manager held by a
 * reference. It resets edit state, sets an initial retry progress value and queries the page data
 * store. It then attaches a crop-change listener and adds a save-result task that runs on the
 * shared executor when the store's future completes.
 */
package com.alrivik.feature.study.edit;

import com.alrivik.feature.study.edit.result.domain.data.PageDataStore;

import java.util.LinkedHashSet;


import executor.ExecutorHolder;

import retry.progress.RetryProgressUiData;

import study.split.core.SplitStrategy;

public final class DocumentLoadTask implements Runnable {

    public final CyleRioWindowManager.CyleRioWindowManagerRef holder;
    public final LinkedHashSet ids;
    public final long timestamp;

    public DocumentLoadTask(CyleRioWindowManager.CyleRioWindowManagerRef holder, LinkedHashSet ids, long timestamp) {
        this.holder = holder;
        this.ids = ids;
        this.timestamp = timestamp;
    }

    @Override
    public final void run() {
        CyleRioWindowManager.CyleRioWindowManagerRef ref = holder;
        CyleRioWindowManager manager = ref.manager;
        CyleRioWindowManager.callResetEditState(manager);
        CyleRioWindowManager.getViewModel(manager).getRetryStore().getProgressLiveData()
                .setValue(new RetryProgressUiData().withProgressBytes(500L));
        // Ids are passed in the LinkedHashSet's insertion order.
        PageDataStore pageData = CyleRioWindowManager.getPagesManager(manager).queryPageData(SplitStrategy.SPLIT, ids);
        CropChangeListener listener = new CropChangeListener(ref);
        pageData.setListener(listener);
        // The save task gets the same listener object that was just set on the store, plus the
        // original timestamp.
        pageData.getFuture().addListener(
                new SaveResultTask(ref, pageData, listener, timestamp), ExecutorHolder.getExecutor());
    }
}
