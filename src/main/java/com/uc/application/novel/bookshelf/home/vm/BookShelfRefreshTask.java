/*
 * Reloads the shelf items from the view model's data source and posts them to the live data as a
 * success resource. It then hands the same list to applyShelfData with the forceRefresh flag it
 * was given.
 */
package com.uc.application.novel.bookshelf.home.vm;

import app.datalist.PairedListHolder;

import com.uc.application.novel.bookshelf.base.BookShelfResource;

public final class BookShelfRefreshTask implements Runnable {
    public final BookShelfRefreshCallback owner;
    public final boolean forceRefresh;

    public BookShelfRefreshTask(BookShelfRefreshCallback callbackRef, boolean isForceRefresh) {
        owner = callbackRef;
        forceRefresh = isForceRefresh;
    }

    @Override
    public final void run() {
        // The view model is reached through the callback that created this task, so the task keeps
        // that callback for its whole run.
        BookShelfViewModel vm = owner.viewModel;
        PairedListHolder data = BookShelfViewModel.getDataSource(vm).loadShelfItems(false);
        vm.postValue(BookShelfViewModel.getLiveData(vm), BookShelfResource.success(data, true));
        // Observers get the success value before applyShelfData runs with the same data; forceRefresh
        // only reaches applyShelfData.
        BookShelfViewModel.applyShelfData(vm, data, forceRefresh);
    }
}
