/*
 * Counts finished pages across several runnables that share one AtomicInteger. When the count
 * reaches the page total, it asks the presenter to fill the share data with the item list and the
 * export info.
 */
package com.alrivik.feature.study.main.translation;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import com.alrivik.feature.study.shareexport.ExportTaskData;

public final class TaskCountRunnable implements Runnable {
    public final TransResultShareItem owner;
    public final AtomicInteger finishedCount;
    public final int totalCount;
    public final ArrayList items;

    public TaskCountRunnable(TransResultShareItem transResultShareItem, AtomicInteger atomicInteger, int i, ArrayList arrayList) {
        this.owner = transResultShareItem;
        this.finishedCount = atomicInteger;
        this.totalCount = i;
        this.items = arrayList;
    }

    @Override
    public final void run() {
        TransResultShareItem transResultShareItem = this.owner;
        AtomicInteger count = this.finishedCount;
        // incrementAndGet gives each run a distinct count, so with a total of 3 only the run that
        // sees 3 fills the share data; runs past the total never match again.
        int finished = count.incrementAndGet();
        // Fill the share data once the last upload task has finished.
        if (finished == this.totalCount) {
            ExportTaskData exportInfo = transResultShareItem.exportInfo;
            TransResultPresenter.fillShareData(transResultShareItem.presenter, this.items, exportInfo);
        }
    }
}
