/*
 * Adapts shelf, download, sync and detail callbacks onto four ValueNotifier outputs that an
 * observer installs through the setters. Item insert, remove and update and a shelf refresh push
 * false to the Boolean notifier, while cancel and detail data push true. A download result fires
 * the refresh notifier, the end of detection fires the sync notifier, and completion fires the
 * clear notifier. Every notifier is null-checked, so an event that arrives before its setter has
 * been called is dropped, not queued.
 */
package app.bookshelf4;

import com.uc.application.novel.bookshelf.base.ValueNotifier;
import com.uc.application.novel.model.domain.ShelfItem;

import app.callback7.NoArgCallback;
import app.callback7.VoidCallback;
import app.live.view.DetailListener;
import group.BookGroup;
import novel.bookshelf.sync.ShelfSyncListener;
import novel.shelf.listener.ShelfItemListener;
import novel.shelf.listener.ShelfRefreshListener;
import account.listener.DownloadResultListener;

public class BookShelfEventHandler implements ShelfItemListener, ShelfRefreshListener, NoArgCallback, DetailListener, DownloadResultListener, ShelfSyncListener, VoidCallback {

    private ValueNotifier<Void> refreshCallback;
    private ValueNotifier<Void> clearCallback;
    private ValueNotifier<Void> syncCallback;
    private ValueNotifier<Boolean> loadingCallback;

    /**
     * Every loading-related callback goes through this one method, so they share a single null
     * check.
     */
    private void notifyLoading(boolean shouldHide) {
        if (loadingCallback != null) {
            loadingCallback.setValue(shouldHide);
        }
    }

    @Override
    public void onCancel() {
        notifyLoading(true);
    }

    @Override
    public void onItemInserted(ShelfItem item) {
        notifyLoading(false);
    }

    /**
     * All four arguments are ignored: any download result, whatever its reason code, fires a
     * refresh with a null payload.
     */
    @Override
    public void onDownloadResult(String bookName, String bookUrl, int reason, String result) {
        if (refreshCallback != null) {
            refreshCallback.setValue(null);
        }
    }

    @Override
    public void onDetectionFinished() {
        if (syncCallback != null) {
            syncCallback.setValue(null);
        }
    }

    @Override
    public void onItemRemoved(ShelfItem item) {
        notifyLoading(false);
    }

    @Override
    public void onItemUpdated(ShelfItem item) {
        notifyLoading(false);
    }
    /**
     * Each setter replaces the previous notifier outright, and passing null silences that output.
     */
    public void setRefreshCallback(ValueNotifier<Void> refreshCallback) {
        this.refreshCallback = refreshCallback;
    }
    public void setSyncCallback(ValueNotifier<Void> syncCallback) {
        this.syncCallback = syncCallback;
    }
    public void setLoadingCallback(ValueNotifier<Boolean> loadingCallback) {
        this.loadingCallback = loadingCallback;
    }
    public void setClearCallback(ValueNotifier<Void> clearCallback) {
        this.clearCallback = clearCallback;
    }

    @Override
    public void setDetailData(BookGroup group) {
        notifyLoading(true);
    }

    @Override
    public void onComplete() {
        if (clearCallback != null) {
            clearCallback.setValue(null);
        }
    }

    @Override
    public void onShelfRefreshed() {
        notifyLoading(false);
    }
}
