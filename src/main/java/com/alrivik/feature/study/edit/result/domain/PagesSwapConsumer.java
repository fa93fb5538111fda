package com.alrivik.feature.study.edit.result.domain;

import com.alrivik.feature.study.edit.result.PagesManageObserver;

import weakref.ValueConsumer;

/**
 * Forwards the event with source and target pages, in that order, to onPageSwapped. The argument
 * must be a PagesManageObserver.
 */
public final class PagesSwapConsumer implements ValueConsumer {
    public final PagesManageListener.Origin event;
    public final PaperPage source;
    public final PaperPage target;

    public PagesSwapConsumer(PagesManageListener.Origin event, PaperPage paperPage, PaperPage paperPage2) {
        this.event = event;
        this.source = paperPage;
        this.target = paperPage2;
    }

    @Override // weakref.ValueConsumer
    public final void accept(Object obj) {
        ((PagesManageObserver) obj).onPageSwapped(this.event, this.source, this.target);
    }
}
