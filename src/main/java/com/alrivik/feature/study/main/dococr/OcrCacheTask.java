/*
 * Runnable that, when run, asks its WholeOcrManager to load data for the stored category and key.
 * It passes null and false for the other two arguments, plus a DataFetchCallback built from the
 * manager, key, name and future. run itself never completes the future and leaves that to the
 * callback.
 */
package com.alrivik.feature.study.main.dococr;

public final class OcrCacheTask implements Runnable {
    public final WholeOcrManager manager;
    public final int category;
    public final String key;
    public final String name;
    public final com.google.common.util.concurrent.SettableFuture<Boolean> future;

    public OcrCacheTask(WholeOcrManager manager, int category, String key, String name, com.google.common.util.concurrent.SettableFuture<Boolean> future) {
        this.manager = manager;
        this.category = category;
        this.key = key;
        this.name = name;
        this.future = future;
    }

    @Override
    public final void run() {
        // category is the page index and key the biz type; name is the page's index key.
        this.manager.loadData(this.category, this.key, null, false, new DataFetchCallback(this.manager, this.key, this.name, this.future));
    }
}
