/*
 * CallbackToFutureAdapter resolver that hands the future's completer to its page through
 * PaperPage.setProcessFinishCompleter; the returned "process_finish" string serves only as the
 * future's debug label.
 */
package com.alrivik.feature.study.edit.result.domain;

import androidx.concurrent.futures.CallbackToFutureAdapter;

public final class PageProcessTask implements CallbackToFutureAdapter.Resolver {
    public final PaperPage page;

    public PageProcessTask(PaperPage paperPage) {
        this.page = paperPage;
    }

    @Override
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        PaperPage.setProcessFinishCompleter(this.page, completer);
        return "process_finish";
    }
}
