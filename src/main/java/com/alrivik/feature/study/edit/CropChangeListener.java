/*
 * Forwards page-progress callbacks into the edit view model: each onPageSize call becomes a
 * RetryProgressUiData built from pageIndex and pageCount, which is set as the retry store's
 * progress value.
 */
package com.alrivik.feature.study.edit;

import retry.progress.RetryProgressUiData;

import study.split.core.PageSizeListener;

public final class CropChangeListener implements PageSizeListener {
    public final CyleRioWindowManager.CyleRioWindowManagerRef holder;

    public CropChangeListener(CyleRioWindowManager.CyleRioWindowManagerRef holder) {
        this.holder = holder;
    }

    @Override
    public final void onPageSize(int pageIndex, int pageNum, int pageCount) {
        CyleRioWindowManager.CyleRioWindowManagerRef holder = this.holder;
        CyleRioWindowManager manager = holder.manager;
        CyleRioWindowManager.getViewModel(manager).getRetryStore().getProgressLiveData().setValue(RetryProgressUiData.fromProgress(pageIndex, pageCount));
    }
}
