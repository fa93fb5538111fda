package com.alrivik.feature.study.edit.export;

import com.ucweb.common.util.thread.ThreadManager;

import java.util.List;

/**
 * When run, it only schedules PaperCollectImageManager.collectPages through
 * ThreadManager.execute. The collection itself does not run on the thread that calls run().
 */
public final class ExportListRunnable implements Runnable {
    public final PaperCollectImageManager owner;
    public final List items;

    public ExportListRunnable(PaperCollectImageManager paperCollectImageManager, List list) {
        this.owner = paperCollectImageManager;
        this.items = list;
    }

    @Override
    public final void run() {
        PaperCollectImageManager paperCollectImageManager = this.owner;
        List list = this.items;
        ThreadManager.execute(new Runnable() {
            @Override
            public final void run() {
                PaperCollectImageManager.collectPages(paperCollectImageManager, list);
            }
        });
    }
}
