/*
 * Runs when a page batch completes. It builds completion progress from the page store's success,
 * total and done counts, publishes it to the retry store, reattaches the page-size listener and
 * reports the elapsed time through ResultStat. It then posts at most one centre toast: a network
 * error takes priority over a server error, and the completion toast appears only when no retry is
 * offered.
 */
package com.alrivik.feature.study.edit;

import resultstat.ResultStat;
import resultstat.ResultStatusChecker;

import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.result.domain.data.PageDataStore;
import com.alrivik.ui.resource.ResourceUtil;

import retry.progress.RetryProgressUiData;

import study.split.core.PageSizeListener;

public final class SaveResultTask implements Runnable {
    public final CyleRioWindowManager.CyleRioWindowManagerRef holder;
    public final PageDataStore page;
    public final PageSizeListener listener;
    public final long startTime;

    public SaveResultTask(CyleRioWindowManager.CyleRioWindowManagerRef holder, PageDataStore page, PageSizeListener listener, long startTime) {
        this.holder = holder;
        this.page = page;
        this.listener = listener;
        this.startTime = startTime;
    }

    @Override
    public final void run() {
        CyleRioWindowManager.CyleRioWindowManagerRef holder = this.holder;
        holder.getClass();
        PageDataStore pageData = this.page;
        boolean isNetworkError;
        boolean isServerError;
        isNetworkError = ResultStatusChecker.isNetworkError(pageData.getStatusMessage());
        // Despite its name, totalCount holds the remaining count, total minus done. With 10 total
        // and 7 done it is 3, so the last argument to fromCompletion is true unless the status is
        // a network error.
        int totalCount = pageData.getTotalCount() - pageData.getDoneCount();
        boolean hasPending = totalCount > 0;
        RetryProgressUiData completionData = RetryProgressUiData.fromCompletion(pageData.getSuccessCount(), pageData.getTotalCount(), totalCount, hasPending && !isNetworkError);
        // The same difference is computed again and stored as the tag. The tag is therefore true
        // whenever items remain, even after a network error, which made the argument above false.
        int showRetry = pageData.getTotalCount() - pageData.getDoneCount();
        boolean hasRemaining = showRetry > 0;
        completionData.setTag(hasRemaining);
        CyleRioWindowManager manager = holder.manager;
        CyleRioWindowManager.getViewModel(manager).getRetryStore().getProgressLiveData().setValue(completionData);
        pageData.setListener(this.listener);
        long startTime = this.startTime;
        CyleRioContext editCtx = CyleRioWindowManager.getEditContext(manager);
        // Elapsed time runs from the startTime given at construction to now, both in
        // System.currentTimeMillis milliseconds.
        ResultStat.report(System.currentTimeMillis() - startTime, editCtx, pageData);
        // Returning here means a network error never reaches the server-error check or the
        // completion toast.
        if (isNetworkError) {
            CyleRioWindowManager.getViewModel(manager).getCenterToastEvent().post(ResourceUtil.getString(R.string.CyleRioWindowManager_324c6449));
            return;
        }
        isServerError = ResultStatusChecker.isServerError(pageData.getStatusMessage());
        if (isServerError) {
            CyleRioWindowManager.getViewModel(manager).getCenterToastEvent().post(ResourceUtil.getString(R.string.CyleRioWindowManager_a1cb964a));
        } else if (!completionData.isShowRetry()) {
            CyleRioWindowManager.getViewModel(manager).getCenterToastEvent().post(ResourceUtil.getString(R.string.CyleRioWindowManager_fb2d770a));
        }
    }
}
