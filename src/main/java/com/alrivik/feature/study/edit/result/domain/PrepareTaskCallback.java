/*
 * Resolver for CallbackToFutureAdapter. It hands the completer to PaperPage.setPrepareCompleter
 * for the stored page, so that page later completes the future, and returns a tag the adapter uses
 * in the future's description.
 */
package com.alrivik.feature.study.edit.result.domain;

import androidx.concurrent.futures.CallbackToFutureAdapter;

public final /* synthetic */ class PrepareTaskCallback implements CallbackToFutureAdapter.Resolver {
    public final PaperPage page;

    public /* synthetic */ PrepareTaskCallback(PaperPage paperPage) {
        this.page = paperPage;
    }

    @Override
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        PaperPage.setPrepareCompleter(this.page, completer);
        return "prepare_task";
    }
}
